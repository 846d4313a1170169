/*
 * Binds Article entries into the horizontal article row, filling title, click and share counts,
 * main picture and formatted publish time.
 */
package com.seltanor.guadou.activity.college

import android.view.View
import com.seltanor.fentu.R
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.entity.Article
import com.seltanor.guadou.util.DateUtils
import com.seltanor.guadou.util.loadImage
import kotlinx.android.synthetic.main.item_article_horizontal.view.*

class ArticleAdapter : BaseRecyclerViewAdapter<Article>(R.layout.item_article_horizontal) {

    override fun bindItemView(itemView: View, position: Int, item: Article) {
        // Returns before touching the row when validate() fails, so none of that item's fields are
        // bound.
        if(!item.validate())
            return

        itemView.tag = item.eventName
        itemView.tv_article_title.text = item.article_title
        // The numeric click count is turned into text and followed by a fixed suffix.
        itemView.tv_click_count.text = item.article_click_count.toString() + "人已学"
        itemView.tv_share_count.text = item.article_share_count
        itemView.iv_article.loadImage(item.article_main_picture)
        itemView.tv_time.text = DateUtils.transData(item.publish_time)
    }
}
