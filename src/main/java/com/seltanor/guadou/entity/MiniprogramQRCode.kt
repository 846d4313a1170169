/*
 * Holds a single QR code url, inferred as String.
 */
package com.seltanor.guadou.entity

class MiniprogramQRCode {
    var url = ""
}
