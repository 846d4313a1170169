/*
 * Total, current-month and last-month estimates whose getters turn a null backing value into "0".
 * Any other value, including the empty default, is returned through StringUtils.formatAmount.
 */
package com.seltanor.guadou.entity

import com.seldalor.activity.StringUtils

class Estimate {
    var total: String? = ""
        get() {
            val value = field
            return if (value == null) "0" else StringUtils.formatAmount(value)
        }

    var current_month: String? = ""
        get() {
            val value = field
            return if (value == null) "0" else StringUtils.formatAmount(value)
        }

    var last_month: String? = ""
        get() {
            val value = field
            return if (value == null) "0" else StringUtils.formatAmount(value)
        }

}
