/*
 * Hosts a MemberFragment in a generic fragment container layout, hiding that layout's title view
 * and, on API 23 and above, setting a dark status bar colour.
 */
package com.seltanor.guadou.activity.home

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.util.StatusUtil
import com.seltanor.guadou.util.setGone

class MemberActivity : BaseActivity() {

    override fun setStatusBarColor() {
        // Below API 23 this override leaves the status bar untouched.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            StatusUtil.setUseStatusBarColor(this, Color.parseColor("#2f2f2f"))
            StatusUtil.setSystemStatus(this, false, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_act_fragment)

        findViewById<View>(R.id.view_title).setGone()

        val ag = supportFragmentManager.beginTransaction()
        val fragment = MemberFragment()
        val bundle = Bundle()
        // The fragment receives back=true through its arguments before it is added.
        bundle.putBoolean("back", true)
        fragment.arguments = bundle
        // The fragment is added rather than replaced into the content container, and commit
        // schedules the transaction instead of running it at once.
        ag.add(R.id.content, fragment)
        ag.commit()
    }
}
