/*
 * Shared base for screens that, on every start, reads the clipboard after a short delay and routes
 * its text. Codes matched by CommUtil are resolved through a backend call and may open a page
 * link. App-scheme or site links are stored as install and wake-up data before jumping to their
 * target, and other text from a logged-in user is classified by shop and looked up as a product,
 * falling back to a search dialog. It also reports resume and pause to the analytics agent, keeps
 * one waiting dialog, sends the user home when a screen closes with no home screen behind it, and
 * pins font scale and density.
 */
package com.seltanor.guadou.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.LoginActivity
import com.seltanor.guadou.activity.home.HomeActivity
import com.seltanor.guadou.activity.search.SearchActivity
import com.seltanor.guadou.activity.splash.SplashActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.AccSearchDialog
import com.seltanor.guadou.dialog.SuperSearchDialog
import com.seltanor.guadou.dialog.WaitingDialog
import com.seltanor.guadou.entity.addSearchWord
import com.seltanor.guadou.global.InstallData
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.global.WakeUpData
import com.seltanor.guadou.global.installData
import com.seltanor.guadou.global.wakeUpData
import com.seltanor.guadou.global.toWakeUpTarget
import com.seltanor.guadou.product.control.PddProductControl
import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.PhoneUtils
import com.seltanor.guadou.util.StatusUtil
import com.seldalor.activity.CommUtil
import com.seldalor.activity.PageLinkManager
import com.umeng.analytics.MobclickAgent

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {


    /**
     * setWaitingTip uses this with !!, so it must follow showWaiting; onPause dismisses it but
     * keeps the reference.
     */
    var waitingDialog: WaitingDialog? = null

    /**
     * 处理粘贴板
     */
    open fun handleClip() {
        val clipText = CommUtil.getClipboardText(this)
        if (TextUtils.isEmpty(clipText)) return
        // A matched code goes to the backend; a non-empty activity_page opens that page, otherwise
        // the text is treated as product text without the login check used in the last branch.
        if (CommUtil.matcherFuntooCode(clipText)) {
            request(FentuApplication.retrofit.transFuntooCode(clipText)) {
                if (it.d!!.activity_page.isNotEmpty()) {
                    CommUtil.copyToClipboard(this, clipText)
                    PageLinkManager.getInstance().openPageLink(this, it.d!!.activity_page)
                } else {
                    handleClipContent(clipText)
                }
            }
        } else if (clipText.startsWith("fentu") || clipText.contains("fentu.seltanor.com") || clipText.contains("fentu.maibuymai.com")) {
            //唤起对应界面


            val uri = Uri.parse(clipText)

            var code = ""
            // getQueryParameter throws on opaque URIs such as a bare scheme string, so the
            // exception just leaves the code empty.
            try {
                code = uri.getQueryParameter("code") ?: ""
            } catch (e: Exception) {

            }
            // Install data is replaced only when a code was found, while wake-up data is always
            // set in this branch.
            if (code.isNotEmpty()) {
                InstallData().run {
                    this.code = code
                    installData = this
                }
            }

            WakeUpData().run {
                this.target = clipText
                wakeUpData = this
            }

            // Clearing the clipboard before navigating keeps the next onStart from routing the
            // same text again.
            CommUtil.copyToClipboard(this, "")
            toWakeUpTarget(this)
        } else if (getUserInfoSync().isLogin){
            handleClipContent(clipText)
        }
    }

    private fun handleClipContent(clip: String) {
        // Text matching no branch opens the search dialog with this default label.
        var shopId = "淘宝"
        if (clip.contains("jd.com")) {
            shopId = "京东"
        } else if (clip.contains("yangkeduo") || clip.contains("pinduoduo")) {
            shopId = "拼多多"

            // Without authorization no lookup is made: the text stays on the clipboard and the
            // auth dialog's callback retries this method.
            if (!getUserInfoSync().pdd_authorization) {
                PddProductControl.showAuthDialog(this){
                    handleClipContent(clip)
                }
                CommUtil.copyToClipboard(this,clip)
                return
            }
        } else if (CommUtil.matcherTKL(clip) || clip.contains("taobao.com") || clip.contains("tmall.com") || clip.contains("m.tb.cn")) {
            shopId = "淘宝"
        } else {
            showSuperSearchDialog(clip, shopId)
            return
        }
        // The text stays on the clipboard during the request, so a failed lookup leaves it in
        // place; '#' characters are stripped before sending.
        CommUtil.copyToClipboard(this, clip)
        request(FentuApplication.retrofit.getProductDetailByText(clip.replace("#", "")), {
            if (it.d != null) {
                CommUtil.copyToClipboard(this, "")
                addSearchWord(clip)
                // Only a found product clears the clipboard and records the text as a search word.
                AccSearchDialog(it.d!!).show(supportFragmentManager, "accSearch")
            } else {
                showSuperSearchDialog(clip, shopId)
            }
        }, null, {
            showSuperSearchDialog(clip, shopId)
        }, false)
    }

    private fun showSuperSearchDialog(clip: String, shopId: String) {
        // The clipboard is cleared only when the user continues via onNext, which opens search
        // with the text and shop label.
        CommUtil.copyToClipboard(this, clip)
        SuperSearchDialog(clip).apply {
            onNext = {
                CommUtil.copyToClipboard(this@BaseActivity, "")
                SearchActivity.startAction(this@BaseActivity, clip, shopId)
            }
            show(supportFragmentManager, "superSearch")
        }

    }

    open fun toHandleClip() {
        // handleClip runs 500 ms after onStart rather than immediately.
        post(500) {
            handleClip()
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        // A dialog registered as "schemeWaiting" is closed on pause; the tag must belong to a
        // DialogFragment or the cast fails.
        supportFragmentManager.findFragmentByTag("schemeWaiting")?.run {
            (this as DialogFragment).dismiss()
        }

        waitingDialog?.dismiss()

        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        try {
            // If the framework's destroy throws, the error is swallowed and finish is called
            // instead.
            super.onDestroy()
        } catch (e: Exception) {
            finish()
        }
    }

    open fun setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusUtil.setUseStatusBarColor(this, Color.WHITE)
            StatusUtil.setSystemStatus(this, false, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor()
    }

    fun setWaitingTip(tip: String) {
        waitingDialog!!.setTip(tip)
    }

    fun showWaiting() {
        // The old dialog is always dropped first, so each call shows a freshly created one.
        waitingDialog?.dismiss()
        waitingDialog = null
        if (waitingDialog == null) {
            waitingDialog = WaitingDialog()
        }
        waitingDialog?.show(supportFragmentManager, "waiting")
    }

    fun dismissWaiting() {
        waitingDialog?.dismiss()
        waitingDialog = null
    }

    override fun finish() {

        // Home, login and splash screens, or any screen while a home screen exists, close
        // normally; otherwise HomeActivity is started first unless the app was opened from a
        // shortcut.
        if (FentuApplication.hasHome || this is HomeActivity || this is LoginActivity || this is SplashActivity) {
            super.finish()
            return
        }

        if (FentuApplication.startByShortCut) {
            super.finish()
        } else {
            startActivity(Intent(this, HomeActivity::class.java))
            super.finish()
        }
    }

    override fun onStart() {
        super.onStart()

        //处理粘贴板
        toHandleClip()
    }

    override fun getResources(): Resources {
        val res = super.getResources()
        // Any system font scale other than 1 is forced back to 1, e.g. 1.3 becomes 1.
        val isFoutScaleNot = res.configuration.fontScale != 1f
        // On API 23+, a known default density (not -1) that differs from the current one triggers
        // the update; densityDpi is reset only when the default width equals the base width, e.g.
        // 480 becomes 440 when the default is 440.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        PhoneUtils.defaultDisplay != -1 && res.configuration.densityDpi != PhoneUtils.defaultDisplay) || isFoutScaleNot) {

            res.configuration.fontScale = 1f
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PhoneUtils.defaultDisplayWidth == PhoneUtils.baseDisplayWidth) {
                res.configuration.densityDpi = PhoneUtils.defaultDisplay

            }
            res.updateConfiguration(res.configuration, res.displayMetrics)
        }
        return res
    }
}
