/*
 * Serializable category id and name pair that counts as valid only when category_id is non-empty.
 */
package com.seltanor.guadou.entity

import com.seltanor.guadou.comm.bean.NetBean
import java.io.Serializable

class PlatformCategory :Serializable, NetBean {

    var category_id: String = ""

    var category_name: String = ""

    override fun validate(): Boolean {
        return category_id.isNotEmpty()
    }


}
