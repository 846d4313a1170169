/*
 * Keeps the signed-in user in top-level state. getUserInfoAsync loads the account and persists
 * IS_LOGIN as true, while onSessionExpired clears cookies, resets userInfo, persists false, posts
 * LogoutEvent and reopens home. checkLogin reads only the in-memory userInfo.isLogin.
 */
@file:JvmName("UserInfoHelperKt")

package com.seltanor.guadou.global

import android.content.Context
import android.content.Intent
import com.seltanor.common.http.RequestManager
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.LoginActivity
import com.seltanor.guadou.activity.home.HomeActivity
import com.seltanor.guadou.activity.login.oneLoginRequestToken
import com.seltanor.guadou.comm.request
import com.seldalor.activity.LogoutEvent
import com.seldalor.activity.PreferenceStore
import com.seldalor.entity.UserCenterData
import de.greenrobot.event.EventBus

var userInfo: UserCenterData = UserCenterData()

var isFreeBill = false

// Clears the session and returns to the first tab of the home screen.
fun onSessionExpired() {
    RequestManager.clearCookies(FentuApplication.instance)

    userInfo = UserCenterData()
    isLoggedIn = false
    PreferenceStore.getInstance().setSetting("IS_LOGIN", isLoggedIn)
    EventBus.getDefault().post(LogoutEvent())

    // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required.
    FentuApplication.instance.startActivity(HomeActivity.showChildFragment(FentuApplication.instance, 0).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    })
}

/**
 * Restored from preferences while userInfo starts empty, so this can be true before any account
 * load succeeds.
 */
var isLoggedIn = PreferenceStore.getInstance().getBoolean("IS_LOGIN", false)

fun getUserInfoSync() = userInfo

/**
 * Skips the request only when force is false and userInfo.isLogin is already true; next is called
 * only from the success lambda.
 */
fun getUserInfoAsync(force: Boolean = false, next: (UserCenterData) -> Unit = {}) {
    if (!force && userInfo.isLogin)
        next(userInfo)
    else
        request(FentuApplication.retrofit.getAccount(), {
            // d!! throws if the response carries no data.
            userInfo = it.d!!
            userInfo.isLogin = true
            isLoggedIn = true
            PreferenceStore.getInstance().setSetting("IS_LOGIN", true)
            next(userInfo)
        })
}

fun checkLogin(context: Context): Boolean {
    val login = getUserInfoSync().isLogin
    if (!login)
        toLogin(context)

    return login
}

/**
 * Renamed because this extension and checkLogin(Context) would compile to the same static JVM
 * signature.
 */
@JvmName("checkLoginOf")
fun Context.checkLogin() = checkLogin(this)

fun toLogin(context: Context) {
    // The login screen opens only from the callback given to oneLoginRequestToken.
    oneLoginRequestToken(context, false) {
        context.startActivity(Intent(context, LoginActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

}
