/*
 * Buy action for products without a dedicated control: JD products open a Kepler page, otherwise a
 * deep link is tried and the product link opens in a web view only if that fails.
 */
package com.seltanor.guadou.product.control

import android.content.Context
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.util.openDeepLink
import com.seldalor.activity.UiHelper
import com.seldalor.browser.ComWebViewActivity

class DefaultProductControl(context: Context, product: Product) : ProductControl(context, product) {
    override fun buy() {
        if (product.isJD()) {
            UiHelper.openKeplerPage(context, product.jd_sdk_original_url, product.product_link)
            return
        }
        // A true result means the link was handled, so the web fallback is skipped.
        if (openDeepLink(context, product.deep_link)) {
            return
        }
        ComWebViewActivity.startWithTitle(context, product.product_link)
    }
}
