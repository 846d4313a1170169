/*
 * Holds one platform's full details as a Serializable bean. Every field starts as an empty string,
 * false, an empty list or a fresh PlatformPlan, so readers never meet null. isTaobao is the only
 * logic.
 */
package com.seltanor.guadou.entity

import java.io.Serializable
import java.util.ArrayList

class ShopDetail : Serializable {
    var platform_id: String = ""
    var platform_name: String = ""
    var platform_icon: String = ""
    var platform_main_picture: String = ""
    var platform_images: String = ""
    var platform_title: String = ""
    var platform_short_description: String = ""
    var platform_description: String = ""
    var platform_subtitle: String = ""
    var platform_commission_rate: String = ""
    var platform_recommend_reason: String = ""
    var has_rebate: String = ""
    var none_rebate: String = ""
    /**
     * Two tag lists are kept: this one of PlatformTag, and platform_tag of PlatformTagCat.
     */
    var platform_tags: ArrayList<PlatformTag> = ArrayList()
    var platform_activity_link: String = ""
    var platform_link: String = ""
    var self_commission_rate: String = ""
    var vip_commission_rate: String = ""
    var partner_commission_rate: String = ""
    var jd_sdk_original_url: String = ""
    var platform_has_button: Boolean = false
    var platform_shorten_link: String = ""
    var platform_has_product: Boolean = false

    var country_icon: String = ""
    var platform_has_admodule: Boolean = false
    var plan_is_overseas: Boolean = false
    var platform_tag: ArrayList<PlatformTagCat> = ArrayList()
    var platform_searchable: Boolean = false
    var platform_strategy: ArrayList<String> = ArrayList()
    var platform_plan: PlatformPlan = PlatformPlan()

    fun isTaobao(): Boolean {
        // True when platform_id is one of two fixed ids or platform_name exactly equals one of two
        // fixed names. The name test is case-sensitive, so "Taobao" matches only if the id does.
        return "1855" == platform_id || "taobao".equals(platform_name) || "1859" == platform_id || "Tmall".equals(platform_name)
    }

}
