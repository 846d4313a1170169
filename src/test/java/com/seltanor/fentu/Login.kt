package com.seltanor.fentu

import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.global.getUserInfoAsync
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast

/** Signs in through the app's own calls with the stand-in's SMS code (with [register], signs the phone up) and loads the account. */
fun login(phone: String = "13800000001", register: Boolean = false) {
    var sent: Boolean? = null
    request(FentuApplication.retrofit.captchaSms(phone, "", if (register) "subscriber_register" else "subscriber_login"), { sent = true }, error = { sent = false })
    assertTrue(ShadowToast.getTextOfLatestToast() ?: "", await("sms") { sent })
    val code = AppHarness.backend().lastSmsCode(phone)
    var done = false
    request(if (register) FentuApplication.retrofit.register(phone, code, "AB12CD", "AB12CD") else FentuApplication.retrofit.login(phone, code), { done = true })
    await("login") { if (done) true else null }
    var name: String? = null
    getUserInfoAsync(true) { name = it.nickname }
    await("account") { name }
}
