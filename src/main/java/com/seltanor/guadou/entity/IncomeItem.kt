/*
 * Describes one withdrawal record with account, status, timestamps and fees. The three fee strings
 * pass through StringUtil.formatPrice each time they are read, so the stored value stays raw;
 * amount and record_fee are Ints returned unchanged.
 */
package com.seltanor.guadou.entity

import com.seldalor.activity.StringUtil

class IncomeItem {
    var withdraw_id: String = ""
    var amount: Int = 0
    var subscriber_id: String = ""
    var subscriber_account: String = ""    //提现账户
    // 以下金额字段读取时格式化为价格，为空时返回 "0"
    var withdraw_fee: String = ""
        get() = if (field == null) "0" else StringUtil.formatPrice(field)
    var actual_fee: String = ""
        get() = if (field == null) "0" else StringUtil.formatPrice(field)
    var commission_fee: String = ""
        get() = if (field == null) "0" else StringUtil.formatPrice(field)
    var withdraw_status: String = ""   //提现状态
    var confirm_time: String = ""
    var payment_time: String = ""
    var success_time: String = ""
    var failure_time: String = ""
    var remark: String = ""
    var platform_payment_id: String = ""
    var record_fee: Int = 0
    var product_title: String = ""
    var error_message: String = ""
    /**
     * The type is inferred as String from the empty default.
     */
    var create_time = ""
}
