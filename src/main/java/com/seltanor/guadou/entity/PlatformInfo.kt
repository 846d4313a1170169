/*
 * Serializable platform tag list plus a country icon string, both non-null by default.
 */
package com.seltanor.guadou.entity

import java.io.Serializable

class PlatformInfo : Serializable {
    var platform_tags :ArrayList<PlatformTag> = arrayListOf()
    var country_icon = ""
}
