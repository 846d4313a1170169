/*
 * Holds whether a product is favorited, false until set.
 */
package com.seltanor.guadou.entity

class CheckProductMark {
    var favorited:Boolean = false

}
