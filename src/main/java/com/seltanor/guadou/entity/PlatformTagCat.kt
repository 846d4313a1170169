/*
 * Serializable tag category holding its id, its name and its PlatformTag list.
 */
package com.seltanor.guadou.entity

import java.io.Serializable

class PlatformTagCat : Serializable {
    var cat_id: String = ""
    var cat_name: String = ""
    var tag_list: ArrayList<PlatformTag> = arrayListOf()
}
