/*
 * Click handler that gets a new Tlj share code and link, stores them on the product, then opens
 * sharing.
 */
package com.seltanor.guadou.activity.product

import android.view.View
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Product

class TljShareClickListener(
    private val product: Product,
    private val activity: ProductDetailActivity,
    private val isTlj: Boolean
): (View) -> Unit {

    override fun invoke(it: View) {
        activity.awaitForDetail {
            checkTaobaoAuth(activity) {
                // The indicator is shown before the request and dismissed at the start of its
                // callback.
                activity.showWaiting()
                request(FentuApplication.retrofit.tljActivityShare(product.product_id)) {
                    activity.dismissWaiting()
                    // swap the old coupon code in the share text for the new one
                    product.share_content = product.share_content.replace(product.taobao_coupon_code, it.d!!.code)
                    product.taobao_coupon_link = it.d!!.url
                    // Keep after the replace, which finds the old code: "use ABC" becomes "use
                    // XYZ" only while this field still holds ABC.
                    product.taobao_coupon_code = it.d!!.code
                    val companion = ProductShareActivity.Companion
                    companion.toShare(activity, product)
                }
            }
        }
    }
}
