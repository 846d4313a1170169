/*
 * Click handler that opens a fixed web page through ComWebViewActivity.startWithTitle, using the
 * given SettingActivity as context.
 */
package com.seltanor.guadou.activity.setting

import android.view.View

import com.seldalor.browser.ComWebViewActivity

class UserPrivacyClickListener(private val activity: SettingActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        ComWebViewActivity.startWithTitle(activity,"http://app.example/release/userprivate/")
    }
}
