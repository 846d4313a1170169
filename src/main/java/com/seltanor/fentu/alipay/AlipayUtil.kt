/*
 * Starts Alipay account authorization with OpenAuthTask and renders result bundles as text for
 * OpenAuthCallback, which receives the outcome.
 */
package com.seltanor.fentu.alipay

import android.os.Bundle
import com.alipay.sdk.app.OpenAuthTask
import com.seltanor.guadou.activity.BaseActivity
import java.util.HashMap

object AlipayUtil {
    /**
     * Writes each bundle entry as key=>value on its own line; a null bundle gives the text "null",
     * and an empty bundle gives an empty string.
     */
    internal fun bundleToString(bundle: Bundle?): String {
        if (bundle == null) {
            return "null"
        }
        val sb = StringBuilder()
        for (key in bundle.keySet()) {
            sb.append(key).append("=>").append(bundle.get(key)).append("\n")
        }
        return sb.toString()
    }

    val openAuthCallback: OpenAuthTask.Callback = OpenAuthCallback

    fun openAuthScheme(activity: BaseActivity) {

        val extraParams: MutableMap<String, String> = HashMap()
        // The authorize URL reaches OpenAuthTask through these extras under the url key.
        extraParams["url"] =
                "https://openauth.alipay.com/oauth2/publicAppAuthorize.htm?app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&redirect_uri=https://app.example"
        OpenAuthTask(activity).execute(
                "fentu",
                OpenAuthTask.BizType.AccountAuth, extraParams,
                openAuthCallback, true)
    }
}
