/*
 * Holds a text string and an image string, both defaulting to empty.
 */
package com.seltanor.guadou.entity

class ShopEmptyInfo {
    var text: String = ""
    var image: String = ""
}
