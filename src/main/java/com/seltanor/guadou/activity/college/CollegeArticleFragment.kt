/*
 * Shows one article category either as a paged article list or, for the help category, as a web
 * page. Nothing loads until the first onResume, which wires the list's adapter, its load-more
 * listener and its item clicks, then asks for page 1. getArticle is the single path for every
 * page: it replaces the list for page 1 and appends for later pages. It then either lets the list
 * request more or closes it with a footer.
 */
package com.seltanor.guadou.activity.college

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Article
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.view.LoadMoreRecycleView
import com.seldalor.browser.ComWebViewActivity
import com.seldalor.browser.webcore.BrowserContainer

class CollegeArticleFragment : BaseFragment {
    private val helpId = "23"
    private val helpUrl = "http://help.example/release/questionAndAnswer.html"
    private val cateId: String

    constructor(cateId: String) : super() {
        this.cateId = cateId
    }

    // The framework recreates a fragment through a no-argument constructor; this one falls back to an empty category.
    constructor() : this("")

    /**
     * Set false on the first onResume, so later resumes of the same instance neither rebuild the
     * views nor fetch again.
     */
    private var needData = true
    private val articleAdapter = ArticleAdapter()
    private var pageIndex = 1

    private fun getArticle() {
        request(FentuApplication.retrofit.getCollegeArticle(cateId, page = pageIndex), {
            // Page 1 replaces the whole list, so a fresh load never keeps stale rows; later pages
            // append.
            if (pageIndex == 1) articleAdapter.itemList = it.d!!
            else articleAdapter.addDate(it.d!! as ArrayList<Article>)
            val extra = it.e!!
            // Compares the server's total with the rows held, e.g. total 25 with 20 rows asks for
            // more, while 25 of 25 adds an empty Article as a footer instead.
            if (extra.total > articleAdapter.itemCount) requireView().findViewById<LoadMoreRecycleView>(R.id.rv_college).needMore = true
            else articleAdapter.addFoot(Article())
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_college, container, false)
    }

    override fun onResume() {
        super.onResume()
        if (!needData) return
        needData = false
        // The help category shows a web page instead of an article list
        if (cateId == helpId) {
            requireView().findViewById<BrowserContainer>(R.id.web_view).setVisible()
            requireView().findViewById<BrowserContainer>(R.id.web_view).browserCore.loadUrl(helpUrl)
        } else {
            requireView().findViewById<LoadMoreRecycleView>(R.id.rv_college).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<LoadMoreRecycleView>(R.id.rv_college).adapter = articleAdapter
            requireView().findViewById<LoadMoreRecycleView>(R.id.rv_college).onLoadMoreListener = object : LoadMoreRecycleView.OnLoadMoreListener {
                override fun onLoadMore() {
                    // The page number is raised before the request, so getArticle fetches the next
                    // page rather than repeating the last one.
                    pageIndex++
                    getArticle()
                }
            }
            articleAdapter.itemOnClickListener = object : ItemOnClickListener<Article>() {
                override fun onClick(item: Article, position: Int) {
                    ComWebViewActivity.startWithArticle(activity!!, item)
                }
            }
            getArticle()

        }
    }
}
