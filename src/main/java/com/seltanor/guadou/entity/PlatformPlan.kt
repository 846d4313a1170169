/*
 * Serializable plan record combining an overseas flag, text fields, commission entries, customer
 * lists and coupons; its lists and nested objects start non-null.
 */
package com.seltanor.guadou.entity

import java.io.Serializable

class PlatformPlan :Serializable{
    var plan_is_overseas :Boolean = false
    var plan_information : String = ""
    var plan_platform : String = ""
    var plan_commission : ArrayList<PlatformCommission> = arrayListOf()
    var plan_customer : PlanCustomer  = PlanCustomer ()
    var commission_url:String=""
    var platform_coupon:ArrayList<ProductCoupon> = arrayListOf()
}
