/*
 * Holds two strings for Alipay authorization, a query string and a uuid.
 */
package com.seltanor.guadou.entity

class AliPayAuth {
    var http_build_query:String = ""
    var uuid:String = ""
}
