/*
 * Monthly amounts whose getters return "0" for an empty string and otherwise pass the stored value
 * through StringUtil.formatPrice.
 */
package com.seltanor.guadou.entity

import com.seldalor.activity.StringUtil

class Settled {
    var current_month: String = ""
        get() {
            if (field == "") return "0"
            return StringUtil.formatPrice(field)
        }
    var last_month: String = ""
        get() {
            if (field == "") return "0"
            return StringUtil.formatPrice(field)
        }
}
