/*
 * Runs the search screen: the user types into et_search, suggestions are fetched on each edit and
 * listed in rv_search_word, and a submitted query is passed to one ChannelFragment per platform
 * tab inside the ViewPager. Tabs are built first from the JSON list cached under SP_SEARCH_TAB,
 * then rebuilt from the server only when its list differs. The needSuggest flag is switched off
 * around each programmatic putText so those edits skip the suggestion request. Trending words fill
 * fl_trending and are matched against submitted text, so a typed trending word gets its bound tab,
 * scheme or shop. Back switches from results to the history and trending panel, then leaves to
 * HomeActivity.
 */
package com.seltanor.guadou.activity.search

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltanor.fentu.R
import com.seltanor.guadou.ChannelFragment
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.ProductsInfo
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.home.HomeActivity
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.analysis.onAnalysisEvent
import com.seltanor.guadou.analysis.onEvent
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.FenTuDialog
import com.seltanor.guadou.dialog.GuideSearchResultDialog
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.entity.SearchWord
import com.seltanor.guadou.entity.SearchablePlatform
import com.seltanor.guadou.entity.addSearchWord
import com.seltanor.guadou.entity.getSearchHistory
import com.seltanor.guadou.entity.searchClearAll
import com.seltanor.guadou.util.TextWatcherWrapper
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.hideKeyboard
import com.seltanor.guadou.util.inflate
import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.putText
import com.seltanor.guadou.util.setBold
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.showKeyboard
import com.seltanor.guadou.util.spGetObjList
import com.seltanor.guadou.util.spGetString
import com.seltanor.guadou.util.spSaveJson
import com.seltanor.guadou.util.toast
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.seldalor.activity.PageLinkManager
import com.seldalor.activity.UiHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import kotlinx.android.synthetic.main.activity_search.*

/**
 *  通用搜索页
 */

class SearchActivity : BaseActivity() {

    // Holds the list last passed to initTabAndPager, so its indexes match the tabs;
    // searchTrendingWord maps bind_platform_id to a tab index through it, and it stays null until
    // a list arrives.
    private var searchTabs: List<SearchablePlatform>? = null
    private val searchSuggestAdapter = SearchSuggestAdapter()
    // Set false before every programmatic putText and true again afterwards, so afterTextChanged
    // returns early instead of requesting suggestions for text the code itself wrote.
    private var needSuggest = true
    // Last non-empty trending response, hidden words included; preSearch matches input against it,
    // and the IME handler uses its emptiness to decide whether a blank submit falls back to the
    // hint.
    private var firstTrendingList = emptyList<SearchWord>()
    // One fragment per tab, in tab order; getItem serves pages from it and search pushes the
    // keyword into every entry.
    private val fragmentList = ArrayList<ChannelFragment>()
    // Bumped on every rebuild and folded into getItemId, so FragmentPagerAdapter sees new ids and
    // creates the new fragments instead of reattaching ones stored under the old ids.
    private var pagerGeneration = 0L
    // Reloading after the wipe yields an empty list, which hides group_history.
    private fun clearHistory() {
        searchClearAll()
        querySearchHistory()
    }

    private fun getSearchTab() {
        request(FentuApplication.retrofit.querySearchablePlatform(), {
            @Suppress("UNCHECKED_CAST")
            val list = it.d!! as ArrayList<SearchablePlatform>
            list.add(SearchablePlatform().apply { platform_title = "粉兔";platform_name = "粉兔" })
            // A match means onCreate already built these tabs from the cache, so a rebuild, which
            // would replace every fragment, is skipped.
            if (Gson().toJson(it.d!!) == spGetString(SP_SEARCH_TAB)) {
                return@request
            }
            spSaveJson(SP_SEARCH_TAB, it.d!!)
            initTabAndPager(it.d!!)
        })
    }

    private fun getSearchTrending() {
        request(FentuApplication.retrofit.getSearchTrending(), { d ->
            if (d.d!!.isEmpty()) {
                return@request
            }
            firstTrendingList = d.d!!
            post(50L) {
                // Only words with word_is_revealed become chips, while firstTrendingList keeps all
                // of them, so unrevealed words still match in preSearch.
                d.d!!.filter { it.word_is_revealed }.let {
                    if (it.isNotEmpty()) {
                        it.forEach { word ->
                            (fl_history.inflate(R.layout.view_search_history, false) as TextView).apply {
                                text = word.word_show
                                addOnClickListener {
                                    searchTrendingWord(word)
                                }
                                fl_trending.addView(this)
                            }
                        }
                    }
                }
            }
        })
    }

    private fun initTabAndPager(tabInfoList: List<SearchablePlatform>?) {
        searchTabs = tabInfoList
        if (tabInfoList == null) {
            return
        }
        fragmentList.clear()
        pagerGeneration++
        val generation = pagerGeneration
        var tabSelect = 0
        tabInfoList.forEachIndexed { index, s ->
            val productsInfo = ProductsInfo().apply {
                // The fragment's title is the box text at build time; later queries reach it
                // through setKeyword.
                product_title = et_search.text.toString()
                source = s.platform_name
                sortable = true
                // Only the "taobao" source and the local "粉兔" entry show shops.
                if (source == "taobao" || source == "粉兔") {
                    showShop = true
                }
                // For platform_title "淘宝" and text "abc" this gives "淘宝搜索abc".
                page_title = s.platform_title + "搜索" + product_title
            }
            fragmentList.add(ChannelFragment("", productsInfo))

            // Compared with platform_title, not platform_id; startIntent's default extra is "淘宝".
            // The last matching index wins, and no match leaves tab 0.
            if (s.platform_title == intent.getStringExtra("platform_id")) {
                tabSelect = index
            }
        }
        view_page.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return tabInfoList.size
            }

            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getItemId(position: Int): Long {
                // Generation 2 with position 3 gives (2 shl 32) + 3 = 8589934595, so ids never
                // repeat across rebuilds.
                return (generation shl 32) + position
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabInfoList[position].platform_title
            }
        }
        view_page.offscreenPageLimit = 5
        // Five or more tabs scroll; up to four share the width.
        if (tabInfoList.size > 4) {
            tab_layout.tabMode = TabLayout.MODE_SCROLLABLE
        } else {
            tab_layout.tabMode = TabLayout.MODE_FIXED
        }
        // Drops the listener added by an earlier build so repeated rebuilds do not stack bold and
        // analytics handlers.
        tab_layout.clearOnTabSelectedListeners()
        tab_layout.setupWithViewPager(view_page)
        tab_layout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab ?: return
                // Expects the tab view's child at index 1 to be its TextView; a different tab
                // layout would make this cast fail.
                val tabTextView = tab.view.getChildAt(1) as TextView
                tabTextView.setBold()
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return
                val tabTextView = tab.view.getChildAt(1) as TextView
                tabTextView.setBold()
                // The analytics event fires only on selection, not on reselect.
                tabTextView.onAnalysisEvent()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab ?: return
                val tabTextView = tab.view.getChildAt(1) as TextView
                tabTextView.setBold(false)
            }
        })
        tab_layout.getTabAt(tabSelect)?.select()
    }

    private fun preSearch() {
        et_search.clearFocus()
        val str = et_search.text.toString()
        // Blank input does nothing beyond clearing focus and is not saved to history.
        if (str.isBlank()) {
            return
        }
        addSearchWord(str)
        hideKeyboard(et_search)
        // Input equal to a trending word's search or show text goes through searchTrendingWord, so
        // it gets that word's tab, scheme or shop; the first match in list order is used.
        if (this.firstTrendingList.isNotEmpty()) {
            val firstSearchTrendingWords = firstTrendingList.filter {
                str == it.word_search || str == it.word_show
            }
            if (firstSearchTrendingWords.isNotEmpty()) {
                searchTrendingWord(firstSearchTrendingWords[0])
            } else search(str)
        } else search(str)
    }

    private fun querySearchHistory() {
        getSearchHistory()
            .observeOn(AndroidSchedulers.mainThread())
            .map(Function<List<String>, Unit>({ list ->
                fl_history.removeAllViews()
                // An empty history hides the group; this method never shows it again, which
                // onBackPressed does.
                if (list.isEmpty()) {
                    group_history.setGone()
                    return@Function
                }
                list.forEach { trend ->
                    (fl_history.inflate(R.layout.view_search_history, false) as TextView).apply {
                        text = trend
                        addOnClickListener {
                            needSuggest = false
                            et_search.putText(trend)
                            preSearch()
                            needSuggest = true
                        }
                        fl_history.addView(this)
                    }
                }
            }))
            .subscribe()
    }

    private fun search(str: String, shopName: String? = null) {
        // Hides the idle panels and shows the result pager before every fragment receives the
        // keyword and optional shop name.
        view_search_tip.setGone()
        group_history.setGone()
        tv_trending.setGone()
        fl_trending.setGone()
        view_page.setVisible()
        hideKeyboard(et_search)
        fragmentList.forEach {
            it.setKeyword(str, shopName)
        }
        onEvent("searchProduct", str)
    }

    private fun searchTrendingWord(searchWord: SearchWord) {
        // A scheme word opens its link and stops here, so it neither runs a search nor enters
        // history.
        if (searchWord.isScheme()) {
            PageLinkManager.getInstance().openPageLink(this, searchWord.word_scheme)
            return
        } else if (searchWord.bind_platform_id == "0") {
            // Id "0" picks the last tab, which is the appended "粉兔" entry whenever the tabs came
            // from getSearchTab.
            tab_layout.getTabAt(tab_layout.tabCount - 1)?.select()
        } else {
            // An id matching no tab, or no tabs yet, falls back to tab 0.
            var tabSelect = 0
            searchTabs?.forEachIndexed { index, searchablePlatform ->
                if (searchablePlatform.platform_id == searchWord.bind_platform_id) {
                    tabSelect = index
                }
            }
            tab_layout.getTabAt(tabSelect)?.select()
        }
        needSuggest = false
        et_search.putText(searchWord.word_search)
        et_search.clearFocus()
        hideKeyboard(et_search)
        // History stores word_search, not the displayed word_show.
        addSearchWord(searchWord.word_search)
        search(searchWord.word_search, searchWord.shop_name)
        needSuggest = true
    }

    override fun handleClip() {
        // A launch with ACTION_VIEW is treated as a shortcut start: it is logged, flagged, and the
        // clipboard text is put in the box without running a search.
        if (intent.action != null && intent.action == Intent.ACTION_VIEW) {
            onEvent("shortCutStart", "search")
            FentuApplication.startByShortCut = true

            val url = UiHelper.getClipboardText(this)
            UiHelper.copyToClipboard(this, url)
            et_search.putText(url)
        } else {
            super.handleClip()
        }
    }

    override fun onBackPressed() {
        // With results showing, back returns to the idle panel and reloads history, which can make
        // group_history visible again.
        if (view_page.visibility == View.VISIBLE) {
            view_search_tip.setVisible()
            group_history.setVisible()
            tv_trending.setVisible()
            fl_trending.setVisible()
            view_page.setGone()
            rv_search_word.setGone()
            querySearchHistory()
        } else {
            // Otherwise the shortcut flag is cleared and the screen is replaced by HomeActivity.
            FentuApplication.startByShortCut = false
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        iv_back.addOnClickListener { onBackPressed() }
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                rv_search_word.setGone()
                if (v.text.toString().isBlank()) {
                    // A blank submit shows a toast only when no trending words exist; otherwise
                    // the hint text is submitted as the query.
                    if (firstTrendingList.isEmpty()) {
                        toast("请输入要搜索的内容")
                    } else {
                        needSuggest = false
                        et_search.putText(et_search.hint.toString())
                        rv_search_word.setGone()
                        preSearch()
                        needSuggest = true
                    }
                } else {
                    preSearch()
                }
                // Returning true consumes the search action; other IME actions fall through.
                true
            } else false
        }
        searchSuggestAdapter.apply {
            isItemOnClickNeedLogin = false
            itemOnClickListener = object : ItemOnClickListener<String>() {
                override fun onClick(item: String, position: Int) {
                    needSuggest = false
                    et_search.putText(item)
                    rv_search_word.setGone()
                    preSearch()
                    needSuggest = true
                }
            }
        }
        rv_search_word.layoutManager = LinearLayoutManager(this)
        rv_search_word.adapter = searchSuggestAdapter

        et_search.addTextChangedListener(object : TextWatcherWrapper() {
            override fun afterTextChanged(s: Editable?) {
                if (!needSuggest) {
                    return
                }
                // Clearing the box hides suggestions without a request.
                if (s!!.isEmpty()) {
                    rv_search_word.setGone()
                    return
                }
                request(FentuApplication.retrofit.getSearchSuggestion(et_search.text.toString()), {
                    d ->
                    val product = d.e!!
                    // The reply is used only if its echoed title still equals the box text. If the
                    // user types "ab" then "abc" and the "ab" reply arrives last, "ab" ≠ "abc" and
                    // it is dropped.
                    if (product.product_title == et_search.text.toString()) {
                        if (d.d!!.isNotEmpty()) {
                            rv_search_word.setVisible()
                            searchSuggestAdapter.itemList = d.d!!
                        } else {
                            rv_search_word.setGone()
                        }
                    }
                })
            }
        })
        iv_clear.addOnClickListener {
            val dialog = FenTuDialog("确定删除全部搜索历史吗?").apply {
                onConfirm = {
                    clearHistory()
                }
            }
            dialog.show(supportFragmentManager, "clear_history")
        }
        // Order matters: history loads first, cached tabs exist before the network call, and a
        // search_key search below needs fragmentList already filled.
        querySearchHistory()
        initTabAndPager(spGetObjList(SP_SEARCH_TAB, object : TypeToken<List<SearchablePlatform>>() {}.type))
        getSearchTab()
        if ((intent.getStringExtra(SEARCH_HINT) ?: "").isNotEmpty()) {
            et_search.hint = intent.getStringExtra(SEARCH_HINT)
        }
        // A passed keyword is searched right away with suggestions suppressed; otherwise the
        // keyboard opens for typing.
        if ((intent.getStringExtra("search_key") ?: "").isNotEmpty()) {
            needSuggest = false
            et_search.putText(intent.getStringExtra("search_key"))
            preSearch()
            needSuggest = true
        } else et_search.showKeyboard()
        getSearchTrending()
    }

    fun showGuide(product: Product) {
        GuideSearchResultDialog(product).show(supportFragmentManager, "searchResultGuide")
    }

    // Greys the first case-insensitive occurrence of the current query inside each suggestion;
    // text without the query is shown plain.
    inner class SearchSuggestAdapter : BaseRecyclerViewAdapter<String>(R.layout.item_search_suggest) {
        override fun bindItemView(itemView: View, position: Int, item: String) {
            val query = et_search.text.toString()
            if (item.contains(query, true)) {
                val startIndex = item.indexOf(query, ignoreCase = true)
                val ss = SpannableString(item)
                val span = ForegroundColorSpan(Color.parseColor("#999999"))
                // The span ends at startIndex plus the box text length, which equals query.length,
                // so exactly the matched part is greyed.
                ss.setSpan(span, startIndex, startIndex + et_search.text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                itemView.findViewById<TextView>(R.id.tv_suggest).text = ss
            } else {
                itemView.findViewById<TextView>(R.id.tv_suggest).text = item
            }
        }

    }

    companion object {

        const val SEARCH_HINT = "SEARCH_HINT"

        const val SP_SEARCH_TAB = "searchTab"

        /**
         * NEW_TASK lets callers without an activity context start the screen; shopId goes into
         * "platform_id" and is matched against tab titles.
         */
        fun startIntent(context: Context, keyword: String, shopId: String = "淘宝") = Intent(context, SearchActivity::class.java).apply {
            putExtra("search_key", keyword)
            putExtra("platform_id", shopId)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        fun startAction(context: Context, keyword: String, shopId: String = "淘宝") {
            context.startActivity(startIntent(context, keyword, shopId))
        }

        /**
         * Only sets the hint, so the screen opens idle with the keyboard, and a blank submit can
         * search that hint once trending words exist.
         */
        fun startHintAction(context: Context, keyword: String) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra(SEARCH_HINT, keyword)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
