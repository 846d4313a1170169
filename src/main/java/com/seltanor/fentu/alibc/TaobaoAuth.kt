/*
 * Shows a Taobao authorization prompt and, when the user confirms, opens the authorization page in
 * ComWebViewActivity, but only if checkLogin returns true for the given context.
 */
package com.seltanor.fentu.alibc

import android.content.Context
import android.content.DialogInterface
import com.seltanor.fentu.R
import com.seltanor.guadou.global.checkLogin
import com.seldalor.activity.DialogBuilders
import com.seldalor.browser.ComWebViewActivity

object TaobaoAuth {
    /** 授权引导弹窗 */
    fun showAuthDialog(context: Context) {
        val builder = DialogBuilders.create(context)
        builder.setTitle(" ")
        builder.setContentLayout(R.layout.d_taobao_auth_dialog)
        // The confirm button goes through toAuth, so the same login check applies whether the page
        // is opened from the dialog or directly.
        builder.setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { dialog, which -> toAuth(context) })
        builder.show()
    }

    /** 立即开启 */
    fun toAuth(context: Context) {
        if (checkLogin(context)) {
            ComWebViewActivity.startWithTitle(context, "taobaoAuth", "")
        }
    }
}
