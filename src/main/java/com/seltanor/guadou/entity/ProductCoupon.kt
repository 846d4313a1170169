/*
 * Serializable coupon record whose five fields, the end time included, are all strings.
 */
package com.seltanor.guadou.entity

import java.io.Serializable

class ProductCoupon :Serializable{
    var coupon_title :String=""
    var coupon_url :String=""
    var coupon_description : String = ""
    var coupon_type:String=""
    var coupon_end_time :String=""
}
