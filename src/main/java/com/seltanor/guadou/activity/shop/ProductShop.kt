/*
 * Serializable holder for a shop's icon, id, name and link strings.
 */
package com.seltanor.guadou.activity.shop

import java.io.Serializable

class ProductShop : Serializable {
    var shopIcon = ""
    var shopId = ""
    var shopName = ""
    var shopLink = ""
}
