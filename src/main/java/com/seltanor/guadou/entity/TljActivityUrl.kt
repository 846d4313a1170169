/*
 * Holds a url string and a code string, both defaulting to empty.
 */
package com.seltanor.guadou.entity

class TljActivityUrl {
    var url: String = ""
    var code: String = ""
}
