/*
 * Serializable Alipay user profile with id, nickname and avatar, empty by default.
 */
package com.seltanor.guadou.entity

import java.io.Serializable

class AliPayInfo : Serializable {
    var user_id: String = ""
    var nickname: String = ""
    var avatar: String = ""
}
