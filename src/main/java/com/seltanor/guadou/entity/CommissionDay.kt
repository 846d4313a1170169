/*
 * Per-day commission figures whose amount getters never return null. A null backing value reads as
 * "0", and any other value passes through StringUtils.formatAmount.
 */
package com.seltanor.guadou.entity

import com.seldalor.activity.StringUtils

class CommissionDay {
    var order_count = ""
    /**
     * The default is empty rather than null, so an unset value still goes through formatAmount
     * instead of reading as "0".
     */
    var estimate:String? = ""
    get() {
        val value = field
        return if (value == null) "0" else StringUtils.formatAmount(value)
    }
    var payment:String? = ""
    get() {
        val value = field
        return if (value == null) "0" else StringUtils.formatAmount(value)
    }
    var settled_amount:String? = ""
    get() {
        val value = field
        return if (value == null) "0" else StringUtils.formatAmount(value)
    }
    var pending_settled:String? = ""
    get() {
        val value = field
        return if (value == null) "0" else StringUtils.formatAmount(value)
    }
}
