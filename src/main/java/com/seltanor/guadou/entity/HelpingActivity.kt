/*
 * Holds a helping flag, two raw price strings and a page; both getters format the stored strings
 * with StringUtil.formatPrice on each call.
 */
package com.seltanor.guadou.entity

import com.seldalor.activity.StringUtil
import java.io.Serializable

class HelpingActivity : Serializable {
    var is_helping: Boolean = false
    var final_price: String = ""  //用户最终到手收益
    var share_amount: String = ""  //用户预期收入复购返
    var activity_page: String = ""  //活动页面

    fun getFinalPrice(): String {
        return StringUtil.formatPrice(final_price)
    }

    fun getShareAmount(): String {
        return StringUtil.formatPrice(share_amount)
    }

}
