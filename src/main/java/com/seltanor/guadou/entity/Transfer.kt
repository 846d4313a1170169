/*
 * Holds one transfer entry's text fields, defaulting to empty, for the NetBean contract.
 */
package com.seltanor.guadou.entity

import com.seltanor.guadou.comm.bean.NetBean

class Transfer : NetBean{
    /**
     * Passes only when transfer_id is non-empty; other fields go unchecked.
     */
    override fun validate(): Boolean = this.transfer_id.length  > 0

    var transfer_id: String = ""
    var transfer_name: String = ""
    var transfer_logo: String = ""
    var transfer_description: String = ""
    var transfer_telephone: String = ""
    var transfer_qq: String = ""
    var transfer_url: String = ""
    var transfer_services: String = ""
}
