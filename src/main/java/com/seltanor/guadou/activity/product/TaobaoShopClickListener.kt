/*
 * Click handler that, after checkTaobaoAuth, asks the server to transform the product's shop and
 * opens it in TaobaoShopWebViewActivity.
 */
package com.seltanor.guadou.activity.product

import android.view.View
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.web.TaobaoShopWebViewActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Product

class TaobaoShopClickListener(
    private val product: Product,
    private val activity: ProductDetailActivity,
    private val isTlj: Boolean
): (View) -> Unit {

    override fun invoke(it: View) {
        checkTaobaoAuth(activity) {
            request(FentuApplication.retrofit.transformShop(product.product_id)) {
                val companion = TaobaoShopWebViewActivity.Companion
                // Passes both the plain shop_link and the server's commission_url; d must be
                // non-null or !! throws.
                companion.startAction(activity,  product.shop_link, it.d!!.commission_url)
            }
        }
    }
}
