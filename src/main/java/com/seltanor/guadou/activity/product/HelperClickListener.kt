/*
 * Click handler that opens HelpingEntryActivity for the held product.
 */
package com.seltanor.guadou.activity.product

import android.view.View
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.global.checkLogin

class HelperClickListener(
    private val product: Product,
    private val activity: ProductDetailActivity,
    private val isTlj: Boolean
): (View) -> Unit {

    override fun invoke(it: View) {
        activity.awaitForDetail {
            // The start call runs inside the block given to awaitForDetail, and only when
            // checkLogin returns true.
            if (checkLogin(activity)) {
                val companion = HelpingEntryActivity.Companion
                companion.start(activity, product)
            }
        }
    }
}
