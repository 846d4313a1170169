/*
 * Serializable extra product data, with platform info and coupons both non-null by default.
 */
package com.seltanor.guadou.entity

import java.io.Serializable

class ProductExtra : Serializable {
    var platform_info: PlatformInfo = PlatformInfo()
    var product_coupon_data :ArrayList<ProductCoupon> = arrayListOf()

}
