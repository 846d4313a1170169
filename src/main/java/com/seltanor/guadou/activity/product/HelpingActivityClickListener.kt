/*
 * Click handler that opens the product's helping activity page in ComWebViewActivity, gated on
 * login and, for Taobao products, on checkTaobaoAuth.
 */
package com.seltanor.guadou.activity.product

import android.view.View
import com.seltanor.guadou.global.checkLogin
import com.seldalor.browser.ComWebViewActivity

class HelpingActivityClickListener(
    private val activity: ProductDetailActivity,
    private val isTlj: Boolean
): (View) -> Unit {

    override fun invoke(it: View) {
        // Shared by both branches; reads activity.product only when run, and !! throws if it or
        // helping_activity is null.
        val toHelperActive = {
            val companion = ComWebViewActivity.Companion
            val helpingActivity = activity.product!!.helping_activity!!
            companion.startWithTitle(activity, helpingActivity.activity_page)
        }
        if (checkLogin(activity)) {
            val product = activity.product!!
            if (product.isTaobao()) {
                checkTaobaoAuth(activity) {
                    toHelperActive()
                }
            } else {
                toHelperActive()
            }

        }
    }
}
