/*
 * Overrides only buy: it tries the product's deep link and, when that is not opened, shows
 * product_link in a web view, while sharing and the CPS link come from the base class.
 */
package com.seltanor.guadou.product.control

import android.content.Context
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.util.openDeepLink
import com.seldalor.browser.ComWebViewActivity

class VipProductControl(context: Context, product: Product):ProductControl(context,product){
    override fun buy(){
        if (openDeepLink(context, product.deep_link)) {
            return
        }
        ComWebViewActivity.startWithInterceptDetail(context, product.product_link, false)
    }

}
