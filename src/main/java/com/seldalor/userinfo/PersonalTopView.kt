package com.seldalor.userinfo

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.home.MemberActivity
import com.seltanor.guadou.activity.home.unreadMsgCountTotal
import com.seltanor.guadou.activity.message.MessageActivity
import com.seltanor.guadou.activity.setting.SettingActivity
import com.seltanor.guadou.global.checkLogin
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.setGone
import com.seldalor.activity.ToastHelper
import com.seldalor.activity.UiHelper
import com.seldalor.activity.UnreadMsgEvent
import com.seldalor.entity.UserCenterData
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.personal_top_view.view.*

class PersonalTopView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var userData: UserCenterData? = null

    init {
        initView()
    }

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.personal_top_view, this)
        accoutHeadView.addOnClickListener { openSettings() }
        accoutName.addOnClickListener { openSettings() }
        copeTv.addOnClickListener { copyInviteCode() }

        iv_msg.tag = "个人中心-消息"
        iv_msg.addOnClickListener { openMessage() }

        iv_setting.addOnClickListener {
            if (context.checkLogin()) {
                val i = Intent(context, SettingActivity::class.java)
                context.startActivity(i)
            }

        }

    }

    fun copyInviteCode() {
        UiHelper.copyToClipboard(context, userData!!.defaultInviteCode)
        ToastHelper.show("复制成功")
    }

    fun openMessage() {
        if (context.checkLogin()) {
            val i = Intent(context, MessageActivity::class.java)
            context.startActivity(i)
        }
    }

    fun updateMsgIcon(count: Int) {
        if (count == 0) {
            iv_msg.setImageResource(R.drawable.msg_white)
            tv_msg_dot.setGone()
        } else {
            tv_msg_dot.setGone()
            iv_msg.setImageResource(R.drawable.ic_msg_unread)
        }
    }

    fun bindData(data: UserCenterData?) {
        userData = data
        if (userData != null) {
            accoutName.text = userData!!.nickname
            val level = if (userData!!.current_level == null) null else userData!!.current_level.name
            if (level != null) {
                levelTv.text = level
                levelTv.visibility = View.VISIBLE
                levelTv.addOnClickListener {
                    context.startActivity(Intent(context, MemberActivity::class.java))
                }

                if (userData!!.current_level.level == 0) {
                    levelTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_putong_s, 0, 0, 0)
                } else if (userData!!.current_level.level == 20) {
                    levelTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vip_s, 0, 0, 0)

                } else if (userData!!.current_level.level >= 40) {
                    levelTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hehuoren_s, 0, 0, 0)
                }
            }
            invRoot.visibility = View.VISIBLE
            invTv.text = userData!!.defaultInviteCode
            accoutHeadView.loadImage(userData!!.avatar, R.drawable.ic_default_user_head)
        }

    }


    fun resetView() {
        accoutHeadView.setImageResource(R.drawable.ic_default_user_head)
        accoutName.setText(R.string.center_loginout_username)
        levelTv.visibility = View.GONE
        invRoot.visibility = View.GONE
    }


    //跳转到设置页面
    fun openSettings() {
        if (context.checkLogin()) {
            val i = Intent(context, SettingActivity::class.java)
            context.startActivity(i)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
        updateMsgIcon(unreadMsgCountTotal)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }


    fun onEventMainThread(event: UnreadMsgEvent?) {
        if (event != null) {
            updateMsgIcon(event.count)
        }
    }

}
