/*
 * Network channel entry with a title and id, valid only when the id is non-empty.
 */
package com.seltanor.guadou.entity

import com.seltanor.guadou.comm.bean.NetBean

class Channel : NetBean {
    var channel_title: String = ""
    var channel_id: String = ""
    override fun validate(): Boolean {
        return !(channel_id as CharSequence?).isNullOrEmpty()
    }
}
