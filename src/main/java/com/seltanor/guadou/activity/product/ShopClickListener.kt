/*
 * Click handler that opens the shop detail screen for the product's shop.
 */
package com.seltanor.guadou.activity.product

import android.view.View
import com.seltanor.guadou.activity.shop.ProductShop
import com.seltanor.guadou.activity.shop.ShopDetailActivity
import com.seltanor.guadou.entity.Product

class ShopClickListener(
    private val product: Product,
    private val activity: ProductDetailActivity,
    private val isTlj: Boolean
): (View) -> Unit {

    override fun invoke(it: View) {
        val companion = ShopDetailActivity.Companion
        // Builds a ProductShop from the product's four shop fields (id, name, icon, link), so the
        // shop screen gets them rather than the Product itself.
        companion.startShopDetail(activity, ProductShop().also {
            it.shopId = product.shop_id
            it.shopName = product.shop_name
            it.shopIcon = product.shop_icon
            it.shopLink = product.shop_link
        })
    }
}
