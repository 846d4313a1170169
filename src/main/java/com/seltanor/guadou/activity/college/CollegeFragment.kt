/*
 * Shows a business-school page: a title bar with a search button and an optional back button, a
 * list of ads, and a vertical list of categories, each holding a horizontal strip of articles.
 * onViewCreated sets up the views, then starts two separate requests. The ad request fills rv_ad
 * or hides it through its last callback. The category request replaces a two-row skeleton with
 * data in CollegeCateAdapter. Each category row builds its own ArticleAdapter, whose clicks open
 * the article in a web view.
 */
package com.seltanor.guadou.activity.college

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Article
import com.seltanor.guadou.entity.CollegeEntity
import com.seltanor.guadou.util.StatusUtil
import com.seltanor.guadou.util.addLoggedInOnClickListener
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.view.skeleton.Skeleton
import com.seldalor.activity.AdRecyclerAdapter
import com.seldalor.activity.AdSupporter
import com.seldalor.browser.ComWebViewActivity
import kotlinx.android.synthetic.main.activity_college.*
import kotlinx.android.synthetic.main.item_article.view.*
import kotlinx.android.synthetic.main.item_college_cate.view.*

class CollegeFragment : BaseFragment() {
    // Created with the fragment, so the skeleton in getCollege and rv_article_cate work with this
    // same instance.
    var collegeCateAdapter = CollegeCateAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_college, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Resume passes true as the third flag and pause passes false, so that status bar setting
        // lasts only while this fragment is in the foreground.
        StatusUtil.setSystemStatus(context as Activity, true, false)
    }

    override fun onResume() {
        super.onResume()
        StatusUtil.setSystemStatus(context as Activity, true, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_title.text = "商学院"
        iv_right.setVisible()
        iv_right.setImageResource(R.drawable.ic_search_black)
        iv_right.addLoggedInOnClickListener {
            startActivity(Intent(context, ArticleSearchActivity::class.java))
        }
        // If there are no arguments or no "back" key, this is false and the back icon stays
        // hidden.
        val back: Boolean = arguments?.getBoolean("back") ?: false
        iv_back.setVisible(back)
        iv_back.addOnClickListener { activity!!.finish() }
        rv_article_cate.layoutManager = LinearLayoutManager(context)
        rv_article_cate.adapter = collegeCateAdapter
        getAd()
        getCollege()
    }

    private fun getAd() {
        val adAdapter = AdRecyclerAdapter(context)
        rv_ad.layoutManager = LinearLayoutManager(context)
        rv_ad.adapter = adAdapter
        rv_ad.isNestedScrollingEnabled = false
        val adView = rv_ad
        // The supporter and the request below use the same placement key, so a change to one must
        // be made in the other.
        val mAdSupporter = AdSupporter(context, adAdapter, true, "fentu-college")
        request(FentuApplication.retrofit.getAdData("fentu-college"), {
            // The `!!` throws if the response has no data.
            mAdSupporter.setItems(it.d!!)
            adView.setVisible(true)
        }, {
        }, {
            adView.setGone()
        }, false)
    }

    private fun getCollege() {
        // Shows two placeholder rows using item_skeleton_college_cate until hide() is called;
        // realAdapter tells the skeleton which adapter to put back.
        val skeletonScreen = Skeleton.build(rv_article_cate)
        skeletonScreen.skeletonLayout = R.layout.item_skeleton_college_cate
        skeletonScreen.realAdapter = collegeCateAdapter
        skeletonScreen.itemCount = 2
        skeletonScreen.show()
        request(FentuApplication.retrofit.getCollege(), {
            // Hiding before setting itemList puts the real adapter back first, so the new list
            // shows in the real rows.
            skeletonScreen.hide()
            collegeCateAdapter.itemList = it.d!!
        })
    }

    inner class CollegeCateAdapter : BaseRecyclerViewAdapter<CollegeEntity>(R.layout.item_college_cate) {
        override fun bindItemView(itemView: View, position: Int, item: CollegeEntity) {
            itemView.tv_cate_title.text = item.category_title
            itemView.iv_more.addOnClickListener {
                val intent = Intent(itemView.context, CollegeCateActivity::class.java)
                intent.putExtra("CATEGORY_ID", item.category_id)
                intent.putExtra("CATEGORY_NAME", item.category_title)
                startActivity(intent)
            }
            // Every bind makes a new layout manager and adapter, so a recycled row is fully reset
            // to the current category's articles.
            itemView.rv_article.layoutManager = LinearLayoutManager(itemView.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            val adapter = ArticleAdapter()
            adapter.itemList = item.articles
            // Article clicks do not need a login, unlike the search button.
            adapter.itemOnClickNeedLogin(false)
            adapter.itemOnClickListener = object : ItemOnClickListener<Article>() {
                override fun onClick(item: Article, i: Int) {
                    ComWebViewActivity.startWithArticle(itemView.context, item)
                }
            }
            itemView.rv_article.adapter = adapter
        }
    }

    inner class ArticleAdapter : BaseRecyclerViewAdapter<Article>(R.layout.item_article) {
        override fun bindItemView(itemView: View, position: Int, item: Article) {
            // The event name is kept on the view so other code can read it from there.
            itemView.tag = item.eventName
            itemView.tv_article_title.text = item.article_title
            // A count of 120 is shown as "120人已学".
            itemView.tv_click_count.text = "${item.article_click_count}人已学"
            itemView.tv_share_count.text = item.article_share_count
            itemView.iv_article.loadImage(item.article_main_picture)
        }
    }
}
