/*
 * Search suggestion whose word_type picks a plain search or a scheme; isScheme is true only for
 * exactly "scheme", so empty or unknown types count as searches.
 */
package com.seltanor.guadou.entity

class SearchWord {
    var bind_platform_id: String = ""
    var word_search: String = ""
    var word_show: String = ""
    var word_scheme: String = ""
    var word_type: String = ""
    var word_is_revealed: Boolean = true
    var shop_name: String = ""

    fun isScheme() = word_type == WORD_SCHEME
    companion object {
        const val WORD_SEARCH = "search"
        const val WORD_SCHEME = "scheme"
    }
}
