/*
 * Mutable holder of Alipay account binding details, each defaulting to empty or false.
 */
package com.seltanor.guadou.entity

class AccountAlipayEntity {
    var is_alipay_authorization:Boolean = false
    var real_name:String = ""
    var alipay_account:String = ""
    var avatar:String = ""
    var nickname:String = ""
}
