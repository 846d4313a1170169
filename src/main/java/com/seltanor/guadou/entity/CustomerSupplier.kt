/*
 * Holds a customer account string and a customer qrcode string, both empty by default.
 */
package com.seltanor.guadou.entity

class CustomerSupplier {
    var customer_account = ""
    var customer_qrcode = ""
}
