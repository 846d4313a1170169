/*
 * LitePal row for a search word, unique by name, with its last-use time in epoch milliseconds.
 */
package com.seltanor.guadou.entity

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class SearchHistory : LitePalSupport() {
    @Column(unique = true)
    var name: String = ""
    var lastUseTime: Long = 0
}
