/*
 * Runs a phone-number sign-in screen that switches between login and registration based on whether
 * the server says the number already exists. Typing an 11-digit number calls checkExists, which
 * sets isRegister. That flag then picks the title and button text, whether an invite code is
 * needed to enable submit, which SMS purpose is requested, and whether submit calls login or
 * register. Getting a code first asks for a captcha decision that may require an image code, then
 * starts a 60-second countdown on a Timer whose ticks post view updates to the main thread. The
 * invite code can be typed, filled from the clipboard or install data, or taken from the code
 * query parameter of a scanner result.
 */
package com.seltanor.guadou

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.login.loginSuccess
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.StopDialog
import com.seltanor.guadou.global.getConfigForce
import com.seltanor.guadou.global.getConfigSync
import com.seltanor.guadou.global.installData
import com.seltanor.guadou.util.PhotoUtils
import com.seltanor.guadou.util.TextWatcherWrapper
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.zxing.CaptureActivity
import com.geetest.onelogin.OneLoginHelper
import com.seldalor.activity.DialogFactory
import com.seldalor.activity.ImgCodeDialog
import com.seldalor.activity.ToastHelper
import com.seldalor.activity.UiHelper
import com.seldalor.base.view.cleartext.ClearableEditText
import com.seldalor.browser.ComWebViewActivity
import java.util.Timer
import java.util.TimerTask

class LoginActivity : BaseActivity() {
    /**
     * Written by DefaultInviteCodeCallback when the default invite code arrives.
     */
    var inviteCode: String = ""
    /**
     * Seconds left on the resend countdown; the Timer thread decrements it and the posted
     * main-thread block reads it.
     */
    internal var mTime = 60

    private fun checkExists(tel: String) {
        request(FentuApplication.retrofit.isAccountExists(tel)) {
            // Set the flag before updateTextInfo and isBtnEnable run, because both read it to pick
            // texts and the invite-code requirement.
            isRegister = !it.d!!.exists
            updateTextInfo()
            isBtnEnable()
            if (isRegister) {
                ToastHelper.show(R.string.new_user)
                findViewById<Group>(R.id.group_invite).setVisible()
            } else {
                findViewById<Group>(R.id.group_invite).setGone()
            }
        }
    }

    private fun iniViews() {
        findViewById<ClearableEditText>(R.id.et_phone)
                .addTextChangedListener(object : TextWatcherWrapper() {
                    override fun afterTextChanged(s: Editable?) {
                        isBtnEnable()
                        // The lookup fires only when the text is exactly 11 characters, so each
                        // edit that brings the number back to 11 checks it again.
                        if (s != null && s.length == 11) {
                            checkExists(s.toString())
                        }
                    }
                })
        findViewById<ClearableEditText>(R.id.et_sms_code)
                .addTextChangedListener(object : TextWatcherWrapper() {
                    override fun afterTextChanged(s: Editable?) {
                        isBtnEnable()
                    }
                })
        findViewById<ClearableEditText>(R.id.et_invite_code)
                .addTextChangedListener(object : TextWatcherWrapper() {
                    override fun afterTextChanged(s: Editable?) {
                        isBtnEnable()
                    }
                })

        findViewById<TextView>(R.id.tv_get_code).addOnClickListener {
            onCodeClick()
        }
        findViewById<Button>(R.id.btn_next).addOnClickListener {
            onSubmitClick()
        }
        findViewById<ImageView>(R.id.iv_back).addOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.iv_scan).addOnClickListener {
            // When the check returns false the scanner does not open here, though
            // onRequestPermissionsResult starts it once a grant comes back.
            if (PhotoUtils.checkPhotoAndSaveAuth(this)) {
                startScanner()
            }
        }
        updateTextInfo()
        initProtocol()
        findViewById<CheckBox>(R.id.cb_protocol).setOnCheckedChangeListener { buttonView, isChecked -> }

        // A config value of "1" shows the tip filled from register_tip; any other value hides it.
        getConfigForce("register_tip_switch") {
            if (it == "1") {
                findViewById<TextView>(R.id.tv_invite_tip).setVisible()
                findViewById<TextView>(R.id.tv_invite_tip).text = getConfigSync("register_tip")
            } else {
                findViewById<TextView>(R.id.tv_invite_tip).setGone()
            }
        }
    }

    private fun initProtocol() {
        var span_str = "注册/登录代表您已阅读并同意\n《用户服务协议》、《隐私政策》"
        val tvUserServerTip_span = SpannableString(span_str)
        // In the 30-character text, 15 to 23 covers the first bracketed title (indices 15–22,
        // stopping before the 、 at 23), and 24 to the end covers the second.
        tvUserServerTip_span.setSpan(ForegroundColorSpan(Color.parseColor("#0099ff")), 15, 23, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tvUserServerTip_span.setSpan(ForegroundColorSpan(Color.parseColor("#0099ff")), 24, span_str.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // The clickable spans reuse the colour ranges exactly, so the blue text is the tappable
        // text, and the underline is turned off to keep only the colour.
        tvUserServerTip_span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ComWebViewActivity.startWithTitle(this@LoginActivity, "https://app.example/release/agreement/")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 15, 23, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tvUserServerTip_span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ComWebViewActivity.startWithTitle(this@LoginActivity, "http://app.example/release/userprivate/")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 24, span_str.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvUserServerTip).text = tvUserServerTip_span
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so
        // neither link would open.
        findViewById<TextView>(R.id.tvUserServerTip).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Phone and SMS code must be non-empty, and the invite code also when registering; the
     * protocol checkbox is not part of this rule and is checked in onSubmitClick instead.
     */
    private fun isBtnEnable() {
        var enable = findViewById<EditText>(R.id.et_phone).text.isNotEmpty()
        enable = enable && findViewById<EditText>(R.id.et_sms_code).text.isNotEmpty()
        if (isRegister) {
            enable = enable && findViewById<EditText>(R.id.et_invite_code).text.isNotEmpty()
        }
        findViewById<Button>(R.id.btn_next).isEnabled = enable
    }

    private fun onCodeClick() {
        val tel = findViewById<EditText>(R.id.et_phone).text.toString()
        if (TextUtils.isEmpty(tel)) {
            ToastHelper.show(R.string.empty_username)
        } else {
            request(FentuApplication.retrofit.captchaSimple(tel)) {
                // When captcha_risk_first is true the SMS is requested at once with an empty image
                // code; otherwise the user first solves the image code from captcha_url.
                if (it.d!!.captcha_risk_first) {
                    toGetSmsCode(tel, "")
                } else {
                    showImgCodeDialog(tel, it.d!!.captcha_url)
                }
            }
        }
    }

    private fun onSubmitClick() {
        // Submitting is blocked with a toast until the protocol box is ticked, even when the
        // button is enabled.
        if (!findViewById<CheckBox>(R.id.cb_protocol).isChecked()) {
            toast("请阅读协议并同意")
            return
        }

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text)) {
            ToastHelper.show(R.string.empty_username)
        } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_sms_code).text)) {
            ToastHelper.show(R.string.empty_code)
        } else {
            val tel = findViewById<EditText>(R.id.et_phone).text.toString()
            val codeStr = findViewById<EditText>(R.id.et_sms_code).text.toString()
            // The mode set by the last checkExists decides whether the invite code field is sent
            // with a register call or ignored for login.
            if (isRegister) {
                toReg(tel, codeStr, findViewById<EditText>(R.id.et_invite_code).text.toString())
            } else {
                toLogin(tel, codeStr)
            }
        }
    }

    private fun showImgCodeDialog(tel: String, imgUrl: String) {
        mImgCodeDialog = DialogFactory.create(this)
        // The dialog cannot be cancelled, so it closes only when confirm is pressed with a
        // non-empty image code.
        mImgCodeDialog!!.setCancelable(false)
        mImgCodeDialog!!.setTitle(R.string.hint_code)
        mImgCodeDialog!!.setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { arg0, arg1 ->
            var imgCode = mImgCodeDialog!!.inputCode()
            if (TextUtils.isEmpty(imgCode)) {
                ToastHelper.show(R.string.empty_code)
            } else {
                toGetSmsCode(tel, imgCode)
                // The dialog is dismissed only after the SMS request is issued; an empty input
                // shows a toast and keeps it open.
                mImgCodeDialog!!.dismiss()
            }
        })
        mImgCodeDialog!!.show()
        mImgCodeDialog!!.loadImage(tel, imgUrl)
    }

    private fun startScanner() {
        // 8738 is the request code that onActivityResult matches to read the scanned text.
        startActivityForResult(Intent(this, CaptureActivity::class.java), 8738)
    }

    /**
     * Example: the label shows 60 at once; after 1 s it shows 59, and so on; the 60th tick brings
     * mTime to 0 and re-enables the button with the default text; the 61st tick takes it to -1 and
     * cancels the timer.
     */
    private fun startTime() {
        mTime = 60
        findViewById<TextView>(R.id.tv_get_code).isEnabled = false
        findViewById<TextView>(R.id.tv_get_code).text = "重新获取(" + mTime + ")"

        val timer = Timer()
        mTimer = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                mTime -= 1
                // The Timer runs on a background thread, so the main-thread block checks mTime
                // again for the value it should display.
                if (mTime >= 0) {
                    // view updates have to run on the main thread
                    post {
                        if (mTime > 0) {
                            findViewById<TextView>(R.id.tv_get_code).text = "重新获取(" + mTime + ")"
                        } else {
                            findViewById<TextView>(R.id.tv_get_code).isEnabled = true
                            findViewById<TextView>(R.id.tv_get_code).setText(R.string.get_code)
                        }
                    }
                } else {
                    timer.cancel()
                }
            }
        }, 1000L, 1000L)
    }

    private fun toGetSmsCode(tel: String, imgCode: String) {

        // Gives "subscriber_register" in registration mode and "subscriber_login" otherwise.
        val expect = "subscriber_" + if (isRegister) {
            "register"
        } else {
            "login"
        }
        request(FentuApplication.retrofit.captchaSms(tel, imgCode, expect)) {
            ToastHelper.show("验证码已发送到$tel")
            // The countdown starts only in the success callback, so a failed send leaves the
            // button enabled.
            startTime()
        }
    }

    private fun toLogin(tel: String, smsCode: String) {
        request(FentuApplication.retrofit.login(tel, smsCode)) {
            ToastHelper.show("登录成功")
            // loginSuccess takes a callback that closes the one-login auth screen and then this
            // activity.
            loginSuccess {
                OneLoginHelper.with().dismissAuthActivity()
                finish()
            }
        }
    }

    private fun toReg(tel: String, smsCode: String, invCode: String) {
        // Registration runs the same success path as login, differing only in the toast text.
        request(FentuApplication.retrofit.register(tel, smsCode, invCode, invCode)) {
            ToastHelper.show("注册完成")
            loginSuccess {
                OneLoginHelper.with().dismissAuthActivity()
                finish()
            }
        }
    }

    private var isRegister = false
    private var mTimer: Timer? = null
    private var mImgCodeDialog: ImgCodeDialog? = null
    /**
     * Sets the title and submit button text from isRegister; callers run it after each change to
     * the flag.
     */
    private fun updateTextInfo() {
        if (isRegister) {
            findViewById<TextView>(R.id.tv_lab).text = "手机号注册"
            findViewById<Button>(R.id.btn_next).setText(R.string.register)
        } else {
            findViewById<TextView>(R.id.tv_lab).text = "手机号登录"
            findViewById<Button>(R.id.btn_next).setText(R.string.login)
        }
    }

    /**
     * The clipboard code is applied first, so install data with a non-empty code overrides it.
     */
    override fun handleClip() {
        val d = UiHelper.getClipboardCode(this)
        if (d.isNotEmpty()) {
            findViewById<ClearableEditText>(R.id.et_invite_code).setText(d)
        }
        installData?.let {
            if (!TextUtils.isEmpty(it.code)) {
                findViewById<ClearableEditText>(R.id.et_invite_code).setText(it.code)
                // The invite field is locked once install data supplied a code, so the user cannot
                // replace it.
                findViewById<EditText>(R.id.et_invite_code).isEnabled = false
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 8738 && resultCode == Activity.RESULT_OK) {
            // data is force-unwrapped, so an OK result with no Intent throws here.
            val uri = Uri.parse(data!!.getStringExtra(CaptureActivity.KEY_DATA))
            // A hierarchical result with query code=AB12 yields AB12; an opaque result or one with
            // no code parameter yields an empty string, which is still copied and written into the
            // field.
            val code = if (uri.isHierarchical) uri.getQueryParameter("code") ?: "" else ""
            UiHelper.copyToClipboard(this, code)
            findViewById<ClearableEditText>(R.id.et_invite_code).setText(code)
        }
    }

    override fun onBackPressed() {
        // Back, including the on-screen back arrow, shows StopDialog instead of leaving; the
        // activity finishes only when the dialog calls onGoAway.
        StopDialog(StopDialog.TYPE_REGISTER).apply {
            onGoAway = {
                finish()
            }
            show(supportFragmentManager, "stopDialog")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        iniViews()
    }

    override fun onDestroy() {
        // Cancelling the timer stops further ticks from posting view updates after the activity is
        // destroyed.
        mTimer?.cancel()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1111 -> {
                // An empty result array gives null from firstOrNull, which counts as a denial
                // here; both request codes start the scanner on a grant and differ only in the
                // toast text.
                if (grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
                    toast("请打开摄像头权限")
                } else {
                    startScanner()
                }
            }
            1112 -> {
                if (grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
                    toast("请打开存储权限")
                } else {
                    startScanner()
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
