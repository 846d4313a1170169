/*
 * Wraps available. Each read returns "0" when it is unset and otherwise runs it through
 * StringUtils.formatPrice.
 */
package com.seltanor.guadou.entity

import com.seldalor.activity.StringUtils

class TljWallet {
    var available: String = ""
    get() {
        if ("" == field) {
            return "0"
        }else {
            return StringUtils.formatPrice(field)
        }
    }
}
