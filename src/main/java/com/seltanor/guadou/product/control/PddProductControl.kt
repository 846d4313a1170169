/*
 * Gates buying and sharing of a Pinduoduo product behind an authorization check that the remote
 * config value need_pdd_auth switches on. When the check is off or already passed, buying tries
 * the deep link and falls back to a web page, and sharing uses the base share. checkPddAuth reads
 * the user info and, if it is not authorized, shows a dialog or toast and calls toPddAuth, which
 * stores the continuation in authNext and opens a web view. getPddAuthUrl sets isCheckPddAuth, and
 * checkPddAuthCallBack then asks the server for the result, runs authNext once on success and
 * clears the flag.
 */
package com.seltanor.guadou.product.control

import android.content.Context
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.FenTuOneBtnDialog
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.global.getConfig
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.global.getUserInfoAsync
import com.seltanor.guadou.util.openDeepLink
import com.seltanor.guadou.util.toast
import com.seldalor.browser.ComWebViewActivity

class PddProductControl(context: Context, product: Product):ProductControl(context,product){
    override fun buy() {
        getConfig("need_pdd_auth") { needAuth ->
            if(!needAuth.isEmpty() && needAuth!="0"){
                checkPddAuth(context){
                    pddBuy()
                }
            }else{
                pddBuy()
            }
        }
    }

    private fun pddBuy(){
        // A true result means the deep link was opened, so the web page fallback is skipped.
        if (openDeepLink(context, product.deep_link)) {
            return
        }
        ComWebViewActivity.startWithTitle(context, product.product_link)

    }

    override fun share() {
        getConfig("need_pdd_auth") { needAuth ->
            if (!needAuth.isEmpty() && needAuth != "0") {
                checkPddAuth(context) {
                    super.share()
                }
            } else {
                super.share()
            }
        }
    }

    companion object {
        // Set once an auth URL was fetched, cleared after the auth result was checked
        var isCheckPddAuth = false
        /**
         * next runs at once if the fetched user info already has pdd_authorization; otherwise it
         * waits for the auth flow.
         */
        fun checkPddAuth(context: Context, next: () -> Unit) {
            getUserInfoAsync(false) { userInfo ->
                if (userInfo.pdd_authorization) {
                    next()
                } else {
                    showAuthDialog(context, next)
                }

            }
        }
        fun checkPddAuthCallBack(completed: () -> Unit) {
            // Without a pending auth URL this does nothing: no request is sent and completed is
            // not called.
            if (isCheckPddAuth) {
                (FentuApplication.retrofit.checkPddAuth()).request({
                    // The d!! throws if the response carries no payload.
                    if (it.d!!.authorization_success == "1") {
                        // This marks the locally held user info as authorized, so it matches the
                        // server.
                        getUserInfoSync().pdd_authorization = true
                        toast("拼多多授权成功")
                        authNext()
                        // Resetting authNext stops the same continuation from running a second
                        // time.
                        authNext = {}
                    } else {
                        toast("拼多多授权失败，请重新授权")
                    }
                }, {
                    // The pending flag is cleared here, so later callbacks do nothing until a new
                    // auth URL is fetched.
                    isCheckPddAuth = false
                    completed()
                })
            }

        }
        /**
         * The flag is set before next gets the mobile URL, so checkPddAuthCallBack is ready when
         * the user returns from that page.
         */
        fun getPddAuthUrl(next:(String)->Unit){
            (FentuApplication.retrofit.oauthPdd()).request({ pddAuthInfo ->
                isCheckPddAuth = true
                next(pddAuthInfo.d!!.mobile_url)

            })
        }
        fun showAuthDialog(context: Context, next: () -> Unit) {
            // Only a BaseActivity supplies the supportFragmentManager that the dialog needs; any
            // other context gets a toast and goes straight to auth.
            if(context is BaseActivity){
                val dlg = FenTuOneBtnDialog("", "", "")
                dlg.onNext = {
                    toPddAuth(context){
                        next()
                    }
                }
                dlg.show(context.supportFragmentManager, "")
            }else{
                toast("请先完成拼多多授权")
                toPddAuth(context){
                    next()
                }
            }

        }

        /**
         * Only one continuation is held at a time, so a second toPddAuth call before the callback
         * replaces the first.
         */
        var authNext: () -> Unit = {}
        fun toPddAuth(context: Context, next:()->Unit) {
            authNext = next
            ComWebViewActivity.startWithBtn(context, "pddAuth", "")
        }
    }
}
