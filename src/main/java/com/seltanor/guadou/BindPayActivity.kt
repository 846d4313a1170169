/*
 * Binds an Alipay account to the logged-in user after SMS verification. With type "ALIPAY_AUTH"
 * and an AliPayInfo, it shows the authorized Alipay profile and binds by its user_id; otherwise
 * the user types a real name and account. getCode requests a captcha and, unless the server sets
 * captcha_risk_first, collects an image code in a dialog before sendSms asks for the SMS and
 * starts a 60-second resend countdown. Both bind paths end in bound, which marks the cached user
 * info as bound and closes the screen.
 */
package com.seltanor.guadou

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.AliPayInfo
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seldalor.activity.DialogFactory
import kotlinx.android.synthetic.main.activity_bind_pay.*

class BindPayActivity : BaseActivity() {
    companion object {
        /**
         * The info extra is read back only when type is "ALIPAY_AUTH"; with any other type it is
         * ignored.
         */
        fun start(context: Context, type: String, info: AliPayInfo? = null) {
            context.startActivity(Intent(context, BindPayActivity::class.java).putExtra("type", type).putExtra("info", info))
        }
    }

    // Read once when the activity is constructed; this account both receives the SMS and appears
    // in the hint text.
    private val phone = getUserInfoSync().account

    // Kept so onDestroy can cancel a running countdown; each successful sendSms replaces it.
    private var timer: CountDownTimer? = null

    override fun onDestroy() {
        // Cancelling stops onTick and onFinish from touching views after the activity is gone.
        timer?.cancel()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_pay)
        tv_title.text = "绑定支付宝"
        iv_back.addOnClickListener { finish() }
        // For "ALIPAY_AUTH" the extra must hold a non-null AliPayInfo, since the non-null cast
        // throws otherwise.
        val info = if (intent.getStringExtra("type") == "ALIPAY_AUTH") intent.getSerializableExtra("info") as AliPayInfo else null
        if (info != null) {
            ll_normal.setGone()
            ll_auth.setVisible()
            iv_ali_avatar.loadImage(info.avatar)
            tv_ali_nick.text = info.nickname
        }
        tv_phone.text = "验证码将发送至$phone"
        tv_get_code.addOnClickListener { getCode() }
        btn_submit.addOnClickListener { submit(info) }
    }

    private fun getCode() {
        request(FentuApplication.retrofit.captchaSimple(phone)) {
            // With captcha_risk_first set, the SMS is requested at once with an empty image code
            // and no dialog.
            if (it.d!!.captcha_risk_first) {
                sendSms("")
            } else {
                val dialog = DialogFactory.create(this)
                dialog.setTitle(R.string.hint_code)
                dialog.setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { _, _ ->
                    sendSms(dialog.inputCode())
                    dialog.dismiss()
                })
                dialog.show()
                // The captcha image is loaded into the shown dialog for the same phone, from the
                // url returned by captchaSimple.
                dialog.loadImage(phone, it.d!!.captcha_url)
            }
        }
    }

    private fun sendSms(imgCode: String) {
        request(FentuApplication.retrofit.captchaSms(phone, imgCode, "subscriber_bind_alipay")) {
            toast("验证码已发送到$phone")
            // The button stays disabled until onFinish, so no second SMS can be requested during
            // the countdown.
            tv_get_code.isEnabled = false
            // Runs 60000 ms with 1000 ms ticks; the label shows whole seconds left, e.g. 42500 ms
            // left shows 42.
            timer = object : CountDownTimer(60000, 1000) {
                override fun onTick(left: Long) {
                    tv_get_code.text = "重新获取(${left / 1000})"
                }

                override fun onFinish() {
                    tv_get_code.isEnabled = true
                    tv_get_code.setText(R.string.get_code)
                }
            }.start()
        }
    }

    private fun submit(info: AliPayInfo?) {
        val code = et_sms_code.text.toString().trim()
        val name = et_name.text.toString().trim()
        val account = et_account.text.toString().trim()
        // Checks run in order: the SMS code is needed first; with auth info it is the only input,
        // otherwise name and account must both be non-empty.
        if (code.isEmpty()) {
            toast("请输入验证码")
        } else if (info != null) {
            request(FentuApplication.retrofit.bindAlipay(info.user_id, code)) { bound() }
        } else if (name.isEmpty() || account.isEmpty()) {
            toast("请填写真实姓名和支付宝账号")
        } else {
            request(FentuApplication.retrofit.bindAlipay(name, account, code)) { bound() }
        }
    }

    private fun bound() {
        toast("绑定成功")
        // Marks the user info held by getUserInfoSync as bound locally once the server has
        // accepted the bind.
        getUserInfoSync().bind_alipay = true
        finish()
    }
}
