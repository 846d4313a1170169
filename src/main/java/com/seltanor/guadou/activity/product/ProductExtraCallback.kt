/*
 * Copies the country icon and platform tags from a ProductExtra response into the product held by
 * the given ProductShareActivity.
 */
package com.seltanor.guadou.activity.product

import com.seltanor.guadou.comm.bean.SeltanorIngoreE
import com.seltanor.guadou.entity.ProductExtra

class ProductExtraCallback(private val activity: ProductShareActivity) : (SeltanorIngoreE<ProductExtra>) -> Unit {
    override fun invoke(response: SeltanorIngoreE<ProductExtra>) {
        activity.product!!.country_icon = response.d!!.platform_info.country_icon
        activity.product!!.platform_tags = response.d!!.platform_info.platform_tags
    }
}
