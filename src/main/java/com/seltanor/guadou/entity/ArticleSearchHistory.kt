/*
 * Persists article search words through LitePal, keeping one row per distinct word stamped with
 * its last use time, and reads back the ten most recent.
 */
package com.seltanor.guadou.entity

import io.reactivex.Observable

import org.litepal.LitePal
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class ArticleSearchHistory : LitePalSupport() {
    @Column(unique = true)
    var name:String = ""

    var lastUseTime:Long = 0L
}

/**
 * A word already stored only has its timestamp refreshed and is saved again, so names stay unique
 * and the word moves to the front of the history.
 */
fun addArticleSearchWord(word: String) {
        LitePal.where("name=?", word).findFirst(ArticleSearchHistory::class.java)?.apply {
            lastUseTime = System.currentTimeMillis()
            save()
        } ?: ArticleSearchHistory().also {
            it.name = word
            it.lastUseTime = System.currentTimeMillis()
            it.save()
        }
}

/**
 * Loads every row, sorts by lastUseTime newest first and keeps at most ten names. The query runs
 * when this function is called, not when the Observable is subscribed.
 */
fun getArticleSearchHistory(): Observable<List<String>> {
    return Observable.just(LitePal.findAll(ArticleSearchHistory::class.java)
            .sortedWith(Comparator<ArticleSearchHistory> { o1, o2 ->
               compareValues(o2.lastUseTime, o1.lastUseTime)
            }).take(10)
            .map { it.name })
}

fun searchArticleClearAll() {
    LitePal.deleteAll(ArticleSearchHistory::class.java)
}
