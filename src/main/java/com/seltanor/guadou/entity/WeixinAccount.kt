/*
 * Holds teacher QR code and account strings, both empty by default.
 */
package com.seltanor.guadou.entity

class WeixinAccount{
    var teacher_qrcode: String = ""
    var teacher_account: String = ""
}
