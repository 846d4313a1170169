/*
 * Runs the one-tap phone-number login through OneLoginHelper and the server. oneLoginRequestToken
 * styles the auth screen, adds a view with a close button and asks for a token. A 200 status
 * passes the SDK's JSON to requestOneLogin, which sends process_id, token and authcode to the
 * server. The reply then leads to onErr, to loginSuccess, or to PerRegisterActivity with a
 * registration token. Each of these paths except onErr closes the auth screen itself.
 */
package com.seltanor.guadou.activity.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import com.cmic.sso.sdk.AuthRegisterViewConfig
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.global.getUserInfoAsync
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.toast
import com.geetest.onelogin.OneLoginHelper
import com.geetest.onelogin.config.OneLoginThemeConfig
import com.geetest.onelogin.listener.AbstractOneLoginListener
import com.seldalor.activity.EventMessage
import de.greenrobot.event.EventBus
import org.json.JSONException
import org.json.JSONObject

fun requestOneLogin(context: Context, jsonObject: JSONObject, onErr: () -> Unit) {
    try {
        //成功
        var processId = jsonObject.getString("process_id") ?: ""
        var token = jsonObject.getString("token") ?: ""
        var authCode = jsonObject.optString("authcode") ?: ""
        request(FentuApplication.retrofit.oneLogin(
            processId, token, authCode
        ), {
            // fallback is checked before login. When neither is set, the auth screen is closed and
            // PerRegisterActivity gets the server's token as the "token" extra, which its next()
            // needs.
            if (it.d!!.fallback) {
                toast("请使用手机验证码登陆")
                onErr.invoke()
            } else if (it.d!!.login) {
                loginSuccess {
                    OneLoginHelper.with().dismissAuthActivity()
                }
            } else {
                OneLoginHelper.with().dismissAuthActivity()
                val intent = Intent(context, PerRegisterActivity::class.java)
                intent.putExtra("token", it.d!!.token)
                // Needed because context may not be an Activity, and starting an activity from a
                // non-Activity context requires a new task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        })
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun oneLoginRequestToken(context: Context, isRegist: Boolean, onErr: () -> Unit) {
    // For example, isRegist true gives the button text 本机号码一键注册 and the switch text 使用其他账号注册.
    val regist = "注册".takeIf { isRegist } ?: "登录"
    if (context is BaseActivity) {
        context.showWaiting()
    }
    val helper = OneLoginHelper.with()
    val authRegisterViewConfig = AuthRegisterViewConfig.Builder().setRootViewId(1)
    val view = LayoutInflater.from(context).inflate(R.layout.view_new_account_tip, null, false)
    view.findViewById<View>(R.id.iv_close).addOnClickListener {
        OneLoginHelper.with().dismissAuthActivity()
    }
    authRegisterViewConfig.setView(view)
    val config = OneLoginThemeConfig.Builder()
            .setStatusBar(-1, Color.WHITE, true)
            //返回按钮
            .setAuthNavReturnImgView("common_back_normal", 10, 16, false, 20)
            //logo
            .setLogoImgView("ic_logo", 64, 64, false, 150, 0, 0)
            //手机号码
            .setNumberView(Color.parseColor("#444444"), 24, 185, 0, 0)
            //一键登录按钮
            .setLogBtnLayout("bg_red_corner_full", 268, 44, 257, 0, 0)
            .setLogBtnTextView("本机号码一键$regist", Color.WHITE, 16)
            //slogan
            .setSloganView(Color.parseColor("#A8A8A8"), 11, 216, 0, 0)
            //切换按键
            .setSwitchView("使用其他账号$regist", Color.parseColor("#444444"), 16, false, 335, 0, 0)
            .setSwitchViewLayout("", 200, 25)
            .setPrivacyLayout(280, 0, 22, 0, true)
            .setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", false, 12, 12)
            .setPrivacyClauseView(Color.parseColor("#BEBEBE"), Color.parseColor("#FF3973FF"), 11)
            .setPrivacyTextView("注册/登录代表您已阅读并同意", "和", "、", "并使用本机号码登录")
            .setPrivacyClauseText(",", "", "用户服务协议", "https://app.example/release/agreement/", "隐私政策", "http://app.example/release/userprivate/")
                    .build()
    helper.addOneLoginRegisterViewConfig("title", authRegisterViewConfig.build()).requestToken(config, object : AbstractOneLoginListener() {
        override fun onResult(jsonObject: JSONObject) {
            try {
                if (jsonObject.getInt("status") == 200) {
                    requestOneLogin(context, jsonObject, onErr)
                } else {
                    // Error codes -20301 and -20302 only close the auth screen, and every other
                    // code calls onErr. A non-200 result without errorCode throws, and the error
                    // is only printed.
                    when (jsonObject.getString("errorCode")) {
                        "-20301", "-20302" -> OneLoginHelper.with().dismissAuthActivity()
                        else -> onErr()
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    })
}

/**
 * Refreshes the user info, then inside post(100) posts an EventMessage to the default EventBus
 * before running doAfterSuccess. Subscribers therefore get the event before the caller dismisses
 * or finishes its screen.
 */
fun loginSuccess(doAfterSuccess: () -> Unit) {
    getUserInfoAsync(true) {
        post(100) {
            EventBus.getDefault().post(EventMessage())
            doAfterSuccess.invoke()
        }
    }
}
