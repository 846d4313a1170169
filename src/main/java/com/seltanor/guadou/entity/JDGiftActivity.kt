/*
 * Holds a gift flag and a raw gift amount; getGiftAmount formats it with StringUtil.formatPrice.
 */
package com.seltanor.guadou.entity

import com.seldalor.activity.StringUtil
import java.io.Serializable

class JDGiftActivity : Serializable {
    var is_gift: Boolean = false
    var gift_amount: String = ""

    fun getGiftAmount(): String {
        return StringUtil.formatPrice(gift_amount)
    }

}
