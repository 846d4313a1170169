/*
 * Shows a paged list of articles for the id and site_id passed in the launching intent, and opens
 * a tapped article in a web view. onCreate wires the adapter and the load-more listener, then
 * fetches the first page. Each load-more event bumps the shared pageIndex and calls getArticle
 * again. getArticle either replaces or extends the adapter's list, then either re-arms loading or
 * appends an empty footer Article.
 */
package com.seltanor.guadou.activity.college

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Article
import com.seltanor.guadou.util.DateUtils
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.view.LoadMoreRecycleView
import com.seldalor.browser.ComWebViewActivity
import kotlinx.android.synthetic.main.activity_college_news.*
import kotlinx.android.synthetic.main.item_college_news.view.*

class CollegeNewsActivity: BaseActivity() {
    val articleAdapter = CollegeNewsAdapter()
    // One-based page counter shared by the load-more listener and getArticle; the value 1 is what
    // makes a response replace the list.
    var pageIndex = 1

    private fun getArticle() {
        // The current pageIndex is read when the request is built, so it must already be
        // incremented before this call.
        request(FentuApplication.retrofit.getCollegeArticle(intent.getStringExtra("id"), intent.getStringExtra("site_id"), pageIndex)) {
            // First page replaces the list, later pages are appended
            if (pageIndex == 1)
                articleAdapter.itemList = it.d!!
            else
                articleAdapter.addDate(it.d!! as ArrayList<Article>)

            // More to load, or everything loaded: show the footer
            if(it.e!!.total > articleAdapter.itemCount) {
                // Re-enables paging only while the server total exceeds the items held, e.g. total
                // 25 with 20 loaded.
                rv_college_news.needMore = true
            } else {
                // With everything loaded, needMore is left unset, so no further page is requested
                // from here.
                articleAdapter.addFoot(Article())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_college_news)
        tv_title.text = intent.getStringExtra("title")
        iv_back.addOnClickListener {
            finish()
        }
        rv_college_news.layoutManager = LinearLayoutManager(this)
        articleAdapter.itemOnClickListener = object : ItemOnClickListener<Article>() {
            override fun onClick(item: Article, position: Int) {
                ComWebViewActivity.startWithArticle(this@CollegeNewsActivity, item)
            }
        }
        rv_college_news.adapter = articleAdapter
        rv_college_news.onLoadMoreListener = object: LoadMoreRecycleView.OnLoadMoreListener {
            override fun onLoadMore() {
                // Incremented before fetching so the request asks for the next page, not the one
                // already shown.
                pageIndex ++
                getArticle()
            }
        }
        getArticle()
    }

    inner class CollegeNewsAdapter : BaseRecyclerViewAdapter<Article>(R.layout.item_college_news) {
        override fun bindItemView(itemView: View, position: Int, item: Article) {
            // Items failing validate are not bound and keep whatever the recycled view last
            // showed.
            if (!item.validate()) return
            itemView.tag = item.eventName
            itemView.tv_title.text = item.article_title
            itemView.tv_click_count.text = "${item.article_click_count}人阅读"
            itemView.tv_time.text = DateUtils.transData(item.publish_time)
        }
    }
}
