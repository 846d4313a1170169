/*
 * Keeps three amounts as text; each getter yields "0" when unset, otherwise
 * StringUtil.formatPrice's output of the stored value.
 */
package com.seltanor.guadou.entity

import com.seldalor.activity.StringUtil

class Wallet {
    var available: String = ""
        get() = if (field == "") "0" else StringUtil.formatPrice(field)
    var settled: String = ""
        get() = if (field == "") "0" else StringUtil.formatPrice(field)
    var withdraw: String = ""
        get() = if (field == "") "0" else StringUtil.formatPrice(field)
}
