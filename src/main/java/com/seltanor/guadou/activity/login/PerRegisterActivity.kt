/*
 * Collects an invite code and completes registration with the token that requestOneLogin passes as
 * an extra. The code can be typed, filled from installData or the clipboard by handleClip, or read
 * from a scanned QR link. Next is enabled only while the field is non-empty. next() sends the
 * token and code, and on success runs loginSuccess and finishes; without a token it redirects to
 * LoginActivity. Back shows StopDialog, whose leave action closes the one-login auth screen and
 * this activity.
 */
package com.seltanor.guadou.activity.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.LoginActivity
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.StopDialog
import com.seltanor.guadou.global.getConfigForce
import com.seltanor.guadou.global.getConfigSync
import com.seltanor.guadou.global.installData
import com.seltanor.guadou.util.PhotoUtils
import com.seltanor.guadou.util.TextWatcherWrapper
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.zxing.CaptureActivity
import com.geetest.onelogin.OneLoginHelper
import com.seldalor.activity.UiHelper

class PerRegisterActivity : BaseActivity() {

    companion object {
        /**
         * Request code that links onActivityResult back to the CaptureActivity started by
         * startScanner.
         */
        const val SCANNER = 0x2222
    }

    var inviteCode = ""

    /**
     * Assigned in onCreate, and read by the click handlers, handleClip and onActivityResult, so
     * those rely on that assignment having run.
     */
    lateinit var etInviteCode: EditText

    private fun next() {
        // The same field text is passed as both invite arguments of oneLoginRegister.
        var inviteCode = etInviteCode.text.toString()
        // Without the token extra there is nothing to register with, so the user is sent to
        // LoginActivity and this screen finishes.
        if (intent.hasExtra("token")) {
            request(FentuApplication.retrofit.oneLoginRegister(
                intent.getStringExtra("token"), inviteCode, inviteCode
            ), {
                loginSuccess {
                    finish()
                }
            })
        } else {
            toast("请使用手机验证码登陆")
            val intent = Intent(this, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }
    }

    private fun startScanner() {
        // If the check fails, the scanner is not opened here. Permission results for codes 1111
        // and 1112 call startScanner again once granted.
        if (!PhotoUtils.checkPhotoAndSaveAuth(this)) {
            return
        }
        val intent = Intent(this, CaptureActivity::class.java)
        startActivityForResult(intent, SCANNER)
    }

    override fun handleClip() {
        // The install code takes priority over the clipboard and disables the field so it can't be
        // edited. A blank or whitespace-only install code falls through to the clipboard, which
        // fills the field only when it is non-empty.
        if (installData != null && !TextUtils.isEmpty(installData!!.code.trim())) {
            etInviteCode.setText(installData!!.code)
            etInviteCode.isEnabled = false
        } else {
            val clip = UiHelper.getClipboardCode(this)
            if (clip.isNotEmpty()) {
                etInviteCode.setText(clip)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SCANNER && resultCode == Activity.RESULT_OK) {
            val code = Uri.parse(data!!.getStringExtra(CaptureActivity.KEY_DATA))
            var codeString = if (code.isHierarchical) code.getQueryParameter("code") ?: "" else ""
            UiHelper.copyToClipboard(this, codeString)
            etInviteCode.setText(
                codeString
            )
        }
    }

    override fun onBackPressed() {
        StopDialog(StopDialog.TYPE_REGISTER).apply {
            onGoAway = {
                OneLoginHelper.with().dismissAuthActivity()
                finish()
            }
        }.show(supportFragmentManager, "stopDialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_per)
        findViewById<ImageView>(R.id.iv_back).addOnClickListener {
            onBackPressed()
        }
        findViewById<View>(R.id.iv_scan).addOnClickListener {
            startScanner()
        }
        findViewById<Button>(R.id.btn_next).addOnClickListener {
            next()
        }
        etInviteCode = findViewById(R.id.et_invite_code)
        val tvTip = findViewById<TextView>(R.id.registerTip)
        etInviteCode.addTextChangedListener(object : TextWatcherWrapper() {
            override fun afterTextChanged(s: Editable?) {
                // Keeps Next disabled whenever the field is empty, for example after a scan gives
                // no code.
                findViewById<Button>(R.id.btn_next).isEnabled = (s != null && s.isNotEmpty())
            }
        })
        // The tip is shown with the register_tip text only when register_tip_switch is "1"; any
        // other value hides it.
        getConfigForce("register_tip_switch") {
            if (it == "1") {
                tvTip.setVisible()
                tvTip.text = getConfigSync("register_tip")
            } else {
                tvTip.setGone()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1111 -> {
                // 0 is PackageManager.PERMISSION_GRANTED. An empty result array gives null, which
                // counts as denied.
                if (grantResults.firstOrNull() != 0) {
                    toast("请打开摄像头权限")
                } else {
                    startScanner()
                }
            }
        }
        when (requestCode) {
            1112 -> {
                if (grantResults.firstOrNull() != 0) {
                    toast("请打开存储权限")
                } else {
                    startScanner()
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
