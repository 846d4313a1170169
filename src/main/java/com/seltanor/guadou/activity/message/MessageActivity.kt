/*
 * Message centre that opens MessageListActivity for the income, fans or system list and shows the
 * unread total. The total is refetched on every resume, so it refreshes after returning from a
 * list. It updates the shared unreadMsgCountTotal and posts an UnreadCountEvent on the default
 * EventBus so other subscribers update too.
 */
package com.seltanor.guadou.activity.message

import android.content.Intent
import android.os.Bundle
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.home.unreadMsgCountTotal
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.setVisible
import com.seldalor.activity.UnreadCountEvent
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        tv_title.text = "消息中心"
        iv_back.addOnClickListener { finish() }
        tv_income.addOnClickListener { open(MessageListActivity.MSG_INCOME) }
        tv_fans.addOnClickListener { open(MessageListActivity.MSG_FANS) }
        tv_system.addOnClickListener { open(MessageListActivity.MSG_SYSTEM) }
    }

    override fun onResume() {
        super.onResume()
        request(FentuApplication.retrofit.getUnreadMessage(), false) {
            // Uses the first entry's unread_total; a null or empty list gives 0.
            unreadMsgCountTotal = it.d?.firstOrNull()?.unread_total ?: 0
            EventBus.getDefault().post(UnreadCountEvent(unreadMsgCountTotal))
            tv_unread.text = "您有${unreadMsgCountTotal}条未读消息"
            // The banner shows only for a positive count, e.g. hidden at 0 and shown with the
            // number at 3.
            tv_unread.setVisible(unreadMsgCountTotal > 0)
        }
    }

    private fun open(type: String) {
        startActivity(Intent(this, MessageListActivity::class.java).putExtra(MessageListActivity.MSG_TYPE, type))
    }
}
