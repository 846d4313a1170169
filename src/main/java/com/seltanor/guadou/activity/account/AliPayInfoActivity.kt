/*
 * Shows the user's Alipay binding and starts either Alipay authorization or manual binding. Each
 * time the screen resumes it reads the user info. If no Alipay account is bound, it shows a bind
 * prompt. Otherwise it fetches the Alipay info and shows either the authorized avatar and nickname
 * or the real name and account. The submit button fetches a query string from the server, passes
 * it to the Alipay AuthTask inside postSub, sends the returned auth code back and opens
 * BindPayActivity with the reply.
 */
package com.seltanor.guadou.activity.account

import android.os.Bundle
import android.text.TextUtils
import com.alipay.sdk.app.AuthTask
import com.seltanor.fentu.R
import com.seltanor.guadou.BindPayActivity
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.AliPayAuthResult
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.LogUtils
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.postSub
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import kotlinx.android.synthetic.main.activity_alipay_info.*

class AliPayInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alipay_info)

        tv_title.text = "支付宝账号"
        tv_right.text = "手动修改"
        iv_back.addOnClickListener { finish() }
        tv_right.addOnClickListener {
            BindPayActivity.start(this, "NORMAL_BIND")
        }

        btn_submit.addOnClickListener {
            aliAuth()
        }
    }

    // Refreshing here rather than in onCreate lets the screen show changes made in BindPayActivity
    // once the user returns.
    override fun onResume() {
        super.onResume()
        refreshInfo()
    }

    private fun refreshInfo() {
        // An unbound account skips the network request, and the auth group is reused as a
        // placeholder with the Alipay icon.
        if(!getUserInfoSync().bind_alipay) {
            group_normal.setGone()
            group_ali_auth.setVisible()

            iv_ali_avatar.setImageResource(R.drawable.icon_alipay)
            tv_ali_nick.text = "您还未绑定支付宝账号"
            tv_right.text = "手动绑定"
            btn_submit.text = "绑定支付宝账号"
            return
        }

        tv_right.text = "手动修改"
        btn_submit.text = "修改支付宝账号"
        request(FentuApplication.retrofit.getAlipayInfo()) {
            // The server's authorization flag picks the layout, so only one of the two groups is
            // visible at a time.
            if(it.d!!.is_alipay_authorization) {
                group_normal.setGone()
                group_ali_auth.setVisible()

                iv_ali_avatar.loadImage(it.d!!.avatar)
                tv_ali_nick.text = it.d!!.nickname
            } else {
                group_ali_auth.setGone()
                group_normal.setVisible()

                tv_name.text = it.d!!.real_name
                tv_pay_account.text = it.d!!.alipay_account
            }
        }
    }

    private fun aliAuth() {
        request(FentuApplication.retrofit.alipayOauth()) {
            postSub {
                val task = AuthTask(this@AliPayInfoActivity)
                // The second authV2 argument asks the SDK to show its own loading indicator.
                val result = AliPayAuthResult(task.authV2(it.d!!.http_build_query, true), true)
                LogUtils.logi(result.toString())
                // Only this exact status and code pair counts as success; any other pair shows the
                // manual-binding toast.
                if(TextUtils.equals(result.resultStatus, "9000") && TextUtils.equals(result.resultCode, "200")) {
                    // The auth code is sent to the server, and its reply goes to BindPayActivity
                    // in ALIPAY_AUTH mode.
                    request(FentuApplication.retrofit.alipayCallback(result.authCode)) {
                        BindPayActivity.start(this@AliPayInfoActivity, "ALIPAY_AUTH", it.d!!)
                    }

                } else {
                    toast("授权绑定失败，请尝试手动绑定")
                }
            }
        }
    }
}
