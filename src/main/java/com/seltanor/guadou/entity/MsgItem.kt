/*
 * One message entry; as a NetBean, validate accepts it only when title is non-empty.
 */
package com.seltanor.guadou.entity

import com.seltanor.guadou.comm.bean.NetBean

class MsgItem : NetBean {
    var id: String = ""
    var type: String = ""
    var title: String = ""
    var avatar: String = ""
    var create_time: String = ""
    var content: String = ""
    var link: String = ""

    override fun validate(): Boolean {
        return title.isNotEmpty()
    }
}
