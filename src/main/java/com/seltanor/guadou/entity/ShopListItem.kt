/*
 * Describes one entry of a platform list and implements NetBean so that validate can reject an
 * entry that has no id.
 */
package com.seltanor.guadou.entity

import android.text.TextUtils
import com.seltanor.guadou.comm.bean.NetBean
import java.io.Serializable
import java.util.ArrayList

class ShopListItem : Serializable, NetBean {
    var platform_id: String? = null
    var platform_icon: String? = null
    var platform_title: String? = null
    var platform_short_description: String? = null
    var platform_subtitle: String? = null
    var platform_link: String? = null
    var platform_activity_link: String? = null

    var country_name: String = ""
    var country_icon: String = ""

    var platform_tags: ArrayList<PlatformTag> = ArrayList()

    override fun validate(): Boolean {
        // Valid only when platform_id is neither null nor empty. The nullable title and link
        // fields may still be null.
        return !TextUtils.isEmpty(platform_id)
    }
}
