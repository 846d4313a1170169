/*
 * Click handler for one product inside a material row that opens the product detail screen,
 * passing the product and a fixed source label.
 */
package com.seltanor.guadou.activity.home

import android.view.View
import com.seltanor.guadou.activity.product.ProductDetailActivity
import com.seltanor.guadou.entity.Material
import com.seltanor.guadou.entity.Product
import kotlin.jvm.internal.Ref

internal class InitProductViewClickLambda(
    private val thisApply: View,
    private val product: Product,
    private val parentView: View,
    private val fragment: MaterialContentFragment,
    private val isAllInvalid: Ref.BooleanRef,
    private val item: Material,
    private val rowView: View,
    private val hasTaobaoProduct: Ref.BooleanRef,
    private val position: Int
) : (View) -> Unit {
    override fun invoke(v: View) {
        // Clicks on products whose is_valid flag is false do nothing, so only valid products reach
        // the detail screen.
        if (product.is_valid) {
            ProductDetailActivity.startAction(thisApply.context, product, "粉吧")
        }
    }
}
