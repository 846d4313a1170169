/*
 * Share poster data made up of a QR body string, background list and invite code.
 */
package com.seltanor.guadou.entity

class SharePoster {
    var qr_body: String = ""
    var background: ArrayList<String> = arrayListOf()
    var invite_code: String = ""
}
