/*
 * Holds the filters and display options for a product list, built either empty or from the query
 * parameters of a link Uri. Being Serializable, an instance can be stored in a Bundle or Intent
 * extra. The Uri constructor fills every text field from a parameter of the same name and sets
 * sortable from its own parameter, while showShop is never read from the link and stays false.
 */
package com.seltanor.guadou

import android.net.Uri
import java.io.Serializable

class ProductsInfo() : Serializable {
    var channel_id: String = ""
    var source: String = ""
    var product_title: String = ""
    var shop_id: String = ""
    var platform_id: String = ""
    var category_id: String = ""
    var cat_id: String = ""
    var flag: String = ""
    var start_price: String = ""
    var end_price: String = ""
    var page_title: String = ""
    var rank_cid: String = ""
    var tag_id: String = ""
    var tag_name: String = ""
    var showShop: Boolean = false
    var needProduct: Boolean = true
    var sortable: Boolean = false

    /**
     * A missing parameter becomes an empty string, so no text field is ever null. For example,
     * "?shop_id=12&sortable=false" gives shop_id "12", sortable false and "" for every other text
     * field.
     */
    constructor(scheme: Uri) : this() {
        channel_id = scheme.getQueryParameter("channel_id") ?: ""
        product_title = scheme.getQueryParameter("product_title") ?: ""
        shop_id = scheme.getQueryParameter("shop_id") ?: ""
        category_id = scheme.getQueryParameter("category_id") ?: ""
        platform_id = scheme.getQueryParameter("platform_id") ?: ""
        source = scheme.getQueryParameter("source") ?: ""
        cat_id = scheme.getQueryParameter("cat_id") ?: ""
        flag = scheme.getQueryParameter("flag") ?: ""
        page_title = scheme.getQueryParameter("page_title") ?: ""
        // The field defaults to false, but a link that omits sortable gets true;
        // getBooleanQueryParameter returns false only for "false" or "0".
        sortable = scheme.getBooleanQueryParameter("sortable", true)
        start_price = scheme.getQueryParameter("start_price") ?: ""
        end_price = scheme.getQueryParameter("end_price") ?: ""
        rank_cid = scheme.getQueryParameter("rank_cid") ?: ""
        tag_id = scheme.getQueryParameter("tag_id") ?: ""
        tag_name = scheme.getQueryParameter("tag_name") ?: ""
        // Link-built instances always ask for products, the same as the field default.
        needProduct = true
    }


}
