/*
 * Opens Taobao pages through the Alibaba Baichuan trade SDK and handles Taobao login for callers.
 * iniBaicuo starts the SDK. alibcLogin runs the caller's next step after a login attempt and
 * remembers a success in isAliLogin. The one-argument showUrl reuses cached show params and the
 * shared extra-params map, while the WebView overload builds fresh params on every call and only
 * logs the trade result. An empty URL never reaches the SDK in either overload; a toast is shown
 * instead.
 */
package com.seltanor.fentu.alibc

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.seltanor.guadou.util.LogUtils
import com.seltanor.guadou.util.toast

object AlibcUtil {
    private var alibcShowParams: AlibcShowParams? = null
    /**
     * Creates the show params on the first call and caches them in this object, so every later
     * call returns the same instance with the Native open type and the back URL already set.
     */
    private fun getAlibcShowParams(): AlibcShowParams? {
        if (alibcShowParams == null) {
            //打开方式,可选H5或者Native
            alibcShowParams = AlibcShowParams(OpenType.Native)
            alibcShowParams!!.backUrl = "alisdk://"
        }
        return alibcShowParams
    }


    private var exParams:HashMap<String,String> = HashMap<String,String>()
    /**
     * 阿里百川进行sdk初始化
     */
    fun iniBaicuo(app: Application?) {
        // Init runs asynchronously and both callbacks are empty, so nothing here reports when it
        // finishes or fails.
        AlibcTradeSDK.asyncInit(
                app,
                object : AlibcTradeInitCallback {
                    override fun onSuccess() {
                    }

                    override fun onFailure(code: Int, msg: String) {
                    }
                }
        )
    }

    /**
     * Rebuilds exParams with two entries only while the cached show params have not been created
     * yet; once getAlibcShowParams has run, the current map is returned unchanged.
     */
    private fun getExParams():Map<String,String>{
        if(alibcShowParams==null){
            exParams=HashMap<String,String>()
            exParams.put("","appisvcode")
            exParams.put("alibaba","")
            return exParams
        }else{
            return exParams
        }
    }

    /**
     * Set only on a successful login and never cleared here, so after the first success the login
     * screen is skipped for the rest of the process.
     */
    var isAliLogin=false
    //阿里登录
    fun alibcLogin(next: () -> Unit) {
        if (isAliLogin){
            next.invoke()
        }else{
            //手淘登录
            val alibcLogin = AlibcLogin.getInstance()
            alibcLogin.showLogin(
                    object : AlibcLoginCallback {
                        override fun onSuccess(loginResult: Int, openId: String, userNick: String) {
                            //登录成功
                            isAliLogin=true
                            LogUtils.logi("获取淘宝用户信息: " + AlibcLogin.getInstance().session)
                            next.invoke()
                        }

                        // next still runs on failure, so callers continue either way and must
                        // check isAliLogin to know whether login worked.
                        override fun onFailure(code: Int, msg: String) {
                            //登录失败
                            LogUtils.logi(msg)
                            next.invoke()
                        }
                    }

            )
        }
    }

    fun showUrl(activiy: Activity?, url: String) {

        // An empty URL only shows a toast and returns without calling the SDK.
        if (TextUtils.isEmpty(url)){
            toast("")
        }else{
            // No WebView is passed, and new default clients are created per call; show params come
            // from the cache and extras from getExParams.
            AlibcTrade.openByUrl(
                    activiy,
                    "",
                    url,
                    null,
                    WebViewClient(),
                    WebChromeClient(),
                    getAlibcShowParams(),
                    null,
                    getExParams(),
                    DemoTradeCallback())
        }
    }

    fun showUrl(activiy: Activity?, url: String, webView: WebView?, webViewClient: WebViewClient?) {
        // Unlike the other overload, these params are built anew on each call rather than cached.
        val alibcShowParams = AlibcShowParams()
        //打开方式可以设置为H5或者Native
        alibcShowParams.setOpenType(OpenType.Native)
        alibcShowParams.setBackUrl("")
        var alibcTaokeParams: AlibcTaokeParams = AlibcTaokeParams("", "", "")

        if (TextUtils.isEmpty(url)){
            Toast.makeText(activiy, "", Toast.LENGTH_SHORT).show()
        }else{
            AlibcTrade.openByUrl(
                    activiy,
                    "",
                    url,
                    webView,
                    webViewClient,
                    WebChromeClient(),
                    alibcShowParams,
                    alibcTaokeParams,
                    HashMap<String, String>(),
                    object : AlibcTradeCallback {
                        // Both outcomes are only logged, so callers of this overload get no result
                        // back.
                        override fun onTradeSuccess(alibcTradeResult: AlibcTradeResult) {
                            Log.e("onTradeSuccess", alibcTradeResult.toString())
                        }

                        override fun onFailure(i: Int, s: String) {
                            Log.e("onFailure", s)
                        }
                    })
        }

    }



}
