/*
 * Platform entry that validate() accepts only while platform_searchable is true; the other fields
 * are never checked.
 */
package com.seltanor.guadou.entity

import com.seltanor.guadou.comm.bean.NetBean

class SearchablePlatform : NetBean {
    var platform_title: String = ""
    var platform_name: String = ""
    var platform_searchable: Boolean = true
    var platform_id: String = ""
    override fun validate(): Boolean {
        return platform_searchable
    }
}
