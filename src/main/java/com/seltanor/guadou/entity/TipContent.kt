/*
 * Holds a text_name and text_value pair, both defaulting to empty strings.
 */
package com.seltanor.guadou.entity

class TipContent {
    var text_name: String = ""
    var text_value: String = ""
}
