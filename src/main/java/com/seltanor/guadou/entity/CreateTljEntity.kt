/*
 * Holds tlj url, tlj amount and commission amount strings, empty by default.
 */
package com.seltanor.guadou.entity

class CreateTljEntity {
    var tlj_url = ""
    var tlj_amount = ""
    var commission_amount = ""
}
