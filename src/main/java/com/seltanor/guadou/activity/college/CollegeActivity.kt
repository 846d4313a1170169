/*
 * Hosts CollegeFragment in the content container of a shared layout and hides that layout's own
 * title view. The fragment receives a "back" argument set to true.
 */
package com.seltanor.guadou.activity.college

import android.os.Bundle

import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.util.setGone
import com.seltanor.fentu.R
import kotlinx.android.synthetic.main.activity_act_fragment.*

class CollegeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_act_fragment)
        view_title.setGone()
        supportFragmentManager.beginTransaction()
            .add(R.id.content, CollegeFragment().apply {
                arguments = Bundle().apply { putBoolean("back", true) }
            })
            .commit()
    }
}
