/*
 * Serializable network article that counts as valid only with a non-empty id. It derives a display
 * url, choosing a video page for type "3", and an event label from its id and title.
 */
package com.seltanor.guadou.entity

import android.net.Uri
import android.text.TextUtils

import com.seltanor.guadou.comm.bean.NetBean

import java.io.Serializable

class Article : NetBean, Serializable {
    var article_id = ""
    var article_title = ""
    var article_sub_title = ""
    var article_main_picture = ""
    var article_link = ""
    var article_share_count = ""
    var article_click_count = ""
    var publish_time = ""
    var article_type = ""
    var category_id = ""

    /**
     * For type "3", each value placed in the video page query is Uri-encoded, so a title
     * containing spaces or & stays intact. Every other type returns article_link unchanged.
     */
    fun getUrl(): String {
        if (article_type == "3") {
            return "https://app.example/release/schoole_video.html?url=${Uri.encode(article_link)}&poster=${Uri.encode(article_main_picture)}&title=${Uri.encode(article_title)}&cateId=${Uri.encode(category_id)}&articleId=${Uri.encode(article_id)}"
        }
        return article_link
    }

    /**
     * For example, id 12 and title Intro give 商学院-12-Intro.
     */
    val eventName: String
        get() {
            return "商学院-" + this.article_id + "-" + this.article_title
        }

    override fun validate(): Boolean {
        return TextUtils.isEmpty(article_id) == false
    }
}
