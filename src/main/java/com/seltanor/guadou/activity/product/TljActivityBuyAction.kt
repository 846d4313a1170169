/*
 * Click handler for the buy button that hands activity.awaitForDetail a TljCheckAuthAction
 * wrapping itself.
 */
package com.seltanor.guadou.activity.product

import android.view.View
import com.seltanor.guadou.entity.Product

class TljActivityBuyAction(
    val productInfo: Product,
    val activity: ProductDetailActivity
): (View) -> Unit {

    override fun invoke(it: View) {
        activity.awaitForDetail(TljCheckAuthAction(this))
    }
}
