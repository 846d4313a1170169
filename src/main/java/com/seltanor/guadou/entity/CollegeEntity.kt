/*
 * Groups a category's title and id with its list of articles.
 */
package com.seltanor.guadou.entity

class CollegeEntity{
    var category_title = ""
    var category_id = ""

    var articles = arrayListOf<Article>()
}
