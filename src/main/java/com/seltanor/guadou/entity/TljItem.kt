/*
 * Describes one record: id, time, type, integer amount, remark and a nested TliItemInfo.
 */
package com.seltanor.guadou.entity

class TljItem {
    var record_id: String = ""
    var create_time: String = ""
    var record_type: String = ""
    var record_amount: Int = 0
    var remark: String = ""
    var tlj_item_info: TliItemInfo = TliItemInfo()
}
