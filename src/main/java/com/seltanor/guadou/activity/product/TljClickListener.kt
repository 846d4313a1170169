/*
 * Click handler that asks the activity to create a Tlj for this product.
 */
package com.seltanor.guadou.activity.product

import android.view.View
import com.seltanor.guadou.entity.Product

class TljClickListener(
    private val product: Product,
    private val activity: ProductDetailActivity,
    private val isTlj: Boolean
): (View) -> Unit {

    override fun invoke(it: View) {
        // createTlj is called only from inside the awaitForDetail block.
        activity.awaitForDetail {
            activity.createTlj(product.product_id)
        }
    }
}
