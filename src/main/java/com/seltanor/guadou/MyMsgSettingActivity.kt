/*
 * Shows and changes the user's push-notification setting with a single switch. onCreate sets the
 * title and back button, then initViews sets the switch from the cached user info and listens for
 * toggles. Each toggle sends "on" or "off" to the server, and the cached flag changes only when
 * that request succeeds.
 */
package com.seltanor.guadou

import android.os.Bundle
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.addOnClickListener
import kotlinx.android.synthetic.main.activity_msg_setting.*

class MyMsgSettingActivity : BaseActivity() {

    private fun initViews() {
        // This runs before the listener is attached, so setting the starting state sends no
        // request.
        refreshView(getUserInfoSync().notification_enabled)
        tsSwitch.setOnCheckedChangeListener { _, isChecked ->
            setupNotification(isChecked)
        }
    }

    private fun refreshView(isChecked: Boolean) {
        tsSwitch.setChecked(isChecked)
    }

    private fun setupNotification(isChecked: Boolean) {
        val call = FentuApplication.retrofit.setupNotification(if (isChecked) "on" else "off")
        request(call) {
            getUserInfoSync().notification_enabled = isChecked
            refreshView(isChecked)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_msg_setting)
        tv_title.text = "推送设置"
        iv_back.addOnClickListener {
            finish()
        }
        initViews()
    }

}
