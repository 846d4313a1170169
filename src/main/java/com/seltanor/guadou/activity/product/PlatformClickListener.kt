/*
 * Click handler that opens ShopDetailActivity's platform detail for the product's platform_id.
 */
package com.seltanor.guadou.activity.product

import android.view.View
import com.seltanor.guadou.activity.shop.ShopDetailActivity
import com.seltanor.guadou.entity.Product

class PlatformClickListener(
    private val product: Product,
    private val activity: ProductDetailActivity,
    private val isTlj: Boolean
): (View) -> Unit {

    /**
     * Navigates at once, with no login check or awaitForDetail wait.
     */
    override fun invoke(it: View) {
        ShopDetailActivity.Companion.startPlatformDetail(activity, product.platform_id)
    }
}
