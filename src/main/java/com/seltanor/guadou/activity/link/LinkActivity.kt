/*
 * Runs a batch link-conversion screen. The user types or pastes text, taps convert, and the text
 * is sent through the app's retrofit service with a waiting dialog showing. The returned content
 * fills a result box that can be copied, or copied and followed by WXHelper's app launch. Text
 * that matches CommUtil.matcherTKL or contains "taobao.com" is only sent when the stored user info
 * has Taobao authorization; otherwise the auth dialog opens. Clearing swaps the result group back
 * for the convert button.
 */
package com.seltanor.guadou.activity.link

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import com.seltanor.fentu.R
import com.seltanor.fentu.alibc.TaobaoAuth
import com.seltanor.fentu.wxapi.WXHelper
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.analysis.onEvent
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.TextWatcherWrapper
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seldalor.activity.CommUtil
import kotlinx.android.synthetic.main.activity_link.*

class LinkActivity : BaseActivity() {

    // Only records an analytics event, and only when started with ACTION_VIEW; a null or other
    // action does nothing.
    override fun handleClip() {
        if (intent.action != null) {
            if (intent.action == Intent.ACTION_VIEW) {
                onEvent("shortCutStart", "transform") // 桌面快捷入口
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link)
        tv_title.text = "批量转链"
        iv_back.addOnClickListener {
            finish()
        }
        tv_copy.addOnClickListener {
            CommUtil.copyToClipboard(this, et_trans_result.text.toString())
            toast("复制成功")
        }
        tv_clear.addOnClickListener {
            et_link_text.setText("")
            // Moving focus off the emptied input lets the focus listener show the copy hint again.
            tv_tip.requestFocus()
            tv_text_lab.text = "待转换链接"
            group_result.setGone()
            tv_transform_link.setVisible()
        }
        tv_share.addOnClickListener {
            CommUtil.copyToClipboard(this, et_trans_result.text.toString())
            toast("复制成功")
            WXHelper.instance!!.launcherApp()
        }
        // One-shot listener: after the first layout, focus goes to the tip so the input does not
        // start focused. It removes itself so later layouts don't steal focus.
        tv_tip.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                tv_tip.requestFocus()
                tv_tip.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        // The hint is toggled only while the input is empty. Typed text leaves it as
        // afterTextChanged set it.
        et_link_text.setOnFocusChangeListener { _, hasFocus ->
            if (et_link_text.text.isEmpty()) {
                group_copy_lab.setVisible(!hasFocus)
            }
        }
        // While a finger is down, the parent may not intercept, so this box scrolls its own text;
        // ACTION_UP releases that. Returning false lets the EditText still handle the touch.
        et_link_text.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            if (MotionEvent.ACTION_UP == event.action) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            return@setOnTouchListener false
        }
        et_trans_result.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            if (MotionEvent.ACTION_UP == event.action) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            return@setOnTouchListener false
        }
        // Runs on every edit, including the clear button's setText("").
        et_link_text.addTextChangedListener(object : TextWatcherWrapper() {
            override fun afterTextChanged(s: Editable?) {
                group_copy_lab.setVisible(s!!.isEmpty() && !et_link_text.hasFocus())
                tv_transform_link.isEnabled = s.isNotEmpty()
            }
        })
        tv_transform_link.addOnClickListener {
            // Kept as a lambda so both branches below can start the same request.
            val trans = {
                showWaiting()
                request(FentuApplication.retrofit.transformLink(et_link_text.text.toString()), {
                    dismissWaiting()
                    group_result.setVisible()
                    tv_text_lab.text = "转链成功"
                    // INVISIBLE keeps the button's layout space, unlike setGone.
                    tv_transform_link.visibility = View.INVISIBLE
                    et_trans_result.setText(it.d!!.content)
                    if (it.e!!.message.isNotEmpty()) {
                        toast(it.e!!.message)
                    }
                }, error = { dismissWaiting() })
            }
            // For example, "item.taobao.com/x" needs authorization, while text without it that
            // fails matcherTKL converts at once.
            if (CommUtil.matcherTKL(et_link_text.text.toString()) || et_link_text.text.toString().contains("taobao.com")) {
                if (getUserInfoSync().taobao_authorization) {
                    trans()
                } else {
                    TaobaoAuth.showAuthDialog(this)
                }
            } else {
                trans()
            }
        }
    }
}
