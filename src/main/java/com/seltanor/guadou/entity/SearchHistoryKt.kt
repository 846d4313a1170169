/*
 * Stores search words in the LitePal SearchHistory table, refreshing or adding rows, reading the
 * ten newest names, or deleting every row.
 */
@file:JvmName("SearchHistoryKt")

package com.seltanor.guadou.entity

import io.reactivex.Observable
import org.litepal.LitePal

fun addSearchWord(word: String) {
    // A known word only gets a new lastUseTime, so the unique name column never sees a second row.
    val searchByName = LitePal.where("name=?", word).findFirst(SearchHistory::class.java)
    if (searchByName != null) {
        searchByName.lastUseTime = System.currentTimeMillis()
        searchByName.save()
    } else {
        val searchHistory = SearchHistory().apply {
            name = word; lastUseTime = System.currentTimeMillis()
        }
        searchHistory.save()
    }
}

fun getSearchHistory(): Observable<List<String>> {
    val list = LitePal.findAll(SearchHistory::class.java)

    // The whole table is sorted here, before Observable.just, not when subscribed.
    return Observable.just(list.sortedByDescending {

        it.lastUseTime
    }.take(10).map { it.name })
}

fun searchClearAll() {
    LitePal.deleteAll(SearchHistory::class.java)
}
