/*
 * Provides an article search screen: a query from the keyboard search action, the search button or
 * a tapped history entry is saved to search history and requested page by page. When a page comes
 * back empty, the screen switches to a feed of recommended articles. The request methods and the
 * load-more listener share pageIndex, searchKey and recommend, and the listener uses recommend to
 * choose which feed to page. While results are showing, Back returns to the history view instead
 * of closing the screen.
 */
package com.seltanor.guadou.activity.college

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.analysis.onEvent
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.FenTuDialog
import com.seltanor.guadou.entity.Article
import com.seltanor.guadou.entity.addArticleSearchWord
import com.seltanor.guadou.entity.getArticleSearchHistory
import com.seltanor.guadou.entity.searchArticleClearAll
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.hideKeyboard
import com.seltanor.guadou.util.inflate
import com.seltanor.guadou.util.putText
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.showKeyboard
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.view.LoadMoreRecycleView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import com.seldalor.activity.TextChecks
import com.seldalor.browser.ComWebViewActivity
import com.seltanor.fentu.R
import kotlinx.android.synthetic.main.activity_article_search.*

class ArticleSearchActivity : BaseActivity() {
    // Page number of the next request. It is reset to 1 by each new search and by the fallback to
    // recommendations.
    private var pageIndex = 1
    private var searchKey = ""
    // Set by whichever feed ran last, so load-more keeps paging the same source.
    private var recommend = false
    private val articleAdapter = ArticleAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_search)
        iv_back.addOnClickListener {
            onBackPressed()
        }
        val etSearch = et_search
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty field shows a toast instead of searching. Returning true in both
                    // cases marks the search action as handled.
                    if (v!!.text.toString().isNotEmpty()) {
                        preSearch()
                    } else {
                        "请输入搜索内容".toast()
                    }
                    return true
                }
                return false
            }
        })
        tv_search.addOnClickListener {
            preSearch()
        }
        iv_clear.addOnClickListener {
            val dialog = FenTuDialog("确定删除历史记录吗?")
            dialog.onConfirm = { clearHistory() }
            dialog.onCancel = {
                etSearch.requestFocus()
                etSearch.showKeyboard()
            }
            dialog.show(supportFragmentManager, "clear_history")
        }
        rv_article.layoutManager = LinearLayoutManager(this)
        articleAdapter.itemOnClickListener = object : ItemOnClickListener<Article>() {
            override fun onClick(data: Article, position: Int) {
                ComWebViewActivity.startWithArticle(this@ArticleSearchActivity, data)
            }
        }
        rv_article.adapter = articleAdapter
        rv_article.onLoadMoreListener = object : LoadMoreRecycleView.OnLoadMoreListener {
            override fun onLoadMore() {
                // The index is advanced before the request, so the callbacks see a value above 1
                // and append to the list instead of replacing it.
                pageIndex++
                if (recommend) {
                    recommendCollegeArticle()
                } else {
                    getArticle()
                }
            }
        }
        querySearchHistory()
    }

    override fun onBackPressed() {
        // Results or recommendations are on screen, so Back hides them, shows history again and
        // reloads it.
        if (rv_article.visibility != View.GONE) {
            iv_empty.setGone()
            tv_recommend.setGone()
            rv_article.setGone()
            group_history.setVisible()
            querySearchHistory()
        } else {
            super.onBackPressed()
        }
    }

    internal fun preSearch() {
        et_search.clearFocus()
        // The return inside let leaves preSearch, so a blank query is neither saved nor searched.
        val search = et_search.text.toString()
            .let { if (TextChecks.isBlank(it)) return else it }
        addArticleSearchWord(search)

        et_search.hideKeyboard()

        search(search)
    }

    internal fun clearHistory() {
        searchArticleClearAll()
        querySearchHistory()
    }

    private fun querySearchHistory() {
        // Results are delivered on the main thread because the callback rebuilds views.
        getArticleSearchHistory().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<List<String>> {
            fl_history.removeAllViews()
            if (it.isEmpty()) {
                // With no history, the whole history group is hidden rather than shown empty.
                group_history.setGone()
                return@Consumer
            }
            group_history.setVisible()
            it.forEach { history ->
                val textview = fl_history.inflate(R.layout.view_search_history,false) as TextView
                textview.text = history
                // Tapping an entry puts it in the field and runs the normal search path, which
                // saves it again.
                textview.addOnClickListener {
                    et_search.putText(history)
                    preSearch()
                }
                fl_history.addView(textview)
            }
        })
    }

    private fun search(key: String) {
        group_history.setGone()
        et_search.hideKeyboard()
        onEvent("searchArticle", key)
        searchKey = key
        pageIndex = 1
        getArticle()
    }


    private fun getArticle() {
        // needMore is cleared before each request and set again only when the response shows that
        // more items remain.
        rv_article.needMore = false
        recommend = false
        request(FentuApplication.retrofit.searchCollegeArticle(searchKey, pageIndex), {
            // An empty page, even a later one, switches to recommendations from page 1 and shows
            // the empty image above them.
            if (it.d!!.isEmpty()) {
                iv_empty.setVisible()
                pageIndex = 1
                recommendCollegeArticle()
                return@request
            }
            if (pageIndex == 1) {
                rv_article.setVisible()
                tv_recommend.setGone()
                iv_empty.setGone()
                articleAdapter.itemList = it.d!!
                rv_article.scrollToPosition(0)
                bar_layout.setExpanded(true, true)
            } else {
                articleAdapter.addDate(it.d!! as ArrayList<Article>)
            }
            // Example: with a total of 25 and 20 items loaded, needMore becomes true and the next
            // scroll requests page 2; otherwise an empty Article is passed to addFoot.
            if (it.e!!.total > articleAdapter.itemCount) {
                rv_article.needMore = true
            } else {
                articleAdapter.addFoot(Article())
            }
        })
    }

    /**
     * 在搜索不到文章时推荐文章
     */
    private fun recommendCollegeArticle() {
        recommend = true
        request(FentuApplication.retrofit.recommendCollegeArticle(page = pageIndex), {
            // An empty recommendation page leaves the list unchanged and needMore false, so paging
            // stops.
            if (it.d!!.isEmpty()) {
                return@request
            }
            if (pageIndex == 1) {
                tv_recommend.setVisible()
                rv_article.setVisible()
                articleAdapter.itemList = it.d!!
            } else {
                articleAdapter.addDate(it.d!! as ArrayList<Article>)
            }
            if (it.e!!.total > articleAdapter.itemCount) {
                rv_article.needMore = true
            } else {
                articleAdapter.addFoot(Article())
            }
        })
    }
}
