/*
 * Serves as the base for per-platform product actions: subclasses must implement buy and may
 * override share and getCpsLink, while copyCpsLink copies whichever link getCpsLink picks.
 */
package com.seltanor.guadou.product.control

import android.content.Context
import android.text.TextUtils
import com.seltanor.guadou.activity.product.ProductShareActivity
import com.seltanor.guadou.entity.Product
import com.seldalor.activity.UiHelper

abstract class ProductControl(val context: Context, val product: Product) {
    abstract fun buy()
    fun copyCpsLink() {
        UiHelper.copyToClipboard(this.context, getCpsLink())

    }
    /**
     * The shortened link is preferred; a null or empty one falls back to product_link.
     */
    open fun getCpsLink():String{
        if(!TextUtils.isEmpty(product.product_shorten_link)){
            return product.product_shorten_link
        }
        return product.product_link
    }
    open fun share() {
        ProductShareActivity.shareByID(context, product.product_id)

    }
}
