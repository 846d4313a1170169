/*
 * Holds an item's id, title and image strings, all empty by default.
 */
package com.seltanor.guadou.entity

class TliItemInfo {
    var item_id: String = ""
    var item_title: String = ""
    var item_image: String = ""
}
