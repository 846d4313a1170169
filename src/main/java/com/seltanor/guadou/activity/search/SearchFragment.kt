/*
 * Shows paged transfer search results in a load-more list, and only when type is 2 does search()
 * fetch anything. A search starts from page 1 either at once through setSearchWord while the
 * fragment is resumed, or on the next onResume when needRefresh is set. Load-more bumps pageIndex
 * and calls search again. Page 1 replaces the adapter's list and later pages append to it. Once
 * the list size reaches the server's total, an end footer is added instead of asking for more.
 */
package com.seltanor.guadou.activity.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Transfer
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.view.LoadMoreRecycleView
import com.seldalor.browser.ComWebViewActivity

/**
 * type picks the search kind using the companion constants; any value other than 2 makes search()
 * do nothing, so the list stays empty.
 */
open class SearchFragment(private val type: Int) : BaseFragment() {

    lateinit var rvData: LoadMoreRecycleView

    /**
     * One-based page number sent with each request; it is reset to 1 for a new search and raised
     * by one on each load-more.
     */
    var pageIndex = 1

    var keyword = ""

    private val dataAdapter = TransferAdapter()

    /**
     * Starts true so the first onResume runs a search; setSearchWord sets it again so that a
     * keyword given while paused is searched on the next resume.
     */
    private var needRefresh = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_search, container, false)
        // rvData must be assigned here, because onViewCreated uses it right after and the lateinit
        // property throws if read first.
        rvData = view.findViewById(R.id.rv_data)
        return view
    }

    override fun onResume() {
        super.onResume()
        // For example, setSearchWord("abc") while paused leaves this true; onResume then searches
        // page 1 for "abc" and clears the flag so later resumes don't refetch.
        if (needRefresh) {
            pageIndex = 1
            search()
            needRefresh = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvData.adapter = dataAdapter

        // Tapping a row opens the transfer's detail page in the web view, passing transfer_id as a
        // query parameter and transfer_name as the title.
        dataAdapter.itemOnClickListener = 
            object : ItemOnClickListener<Transfer>() {
                override fun onClick(
                    item: Transfer,
                    position: Int
                ) {
                    ComWebViewActivity.startWithTitle(
                        activity!!,
                        "https://shop.example/release/transferdetails.html?transferID=" + item.transfer_id,
                        item.transfer_name
                    )
                }
            }
        

        rvData.layoutManager = LinearLayoutManager(context)

        // No page change happens on the list itself: the next page is appended when the search
        // response arrives.
        rvData.onLoadMoreListener = object : LoadMoreRecycleView.OnLoadMoreListener {
            override fun onLoadMore() {
                pageIndex++
                search()
            }
        }
        

    }

    open fun search() {
        if (type == 2) {
            request(FentuApplication.retrofit.searchTransfer(keyword, pageIndex), {
                // A total of 0 shows the empty image, hides the list and returns before the
                // adapter is touched.
                if (it.e!!.total == 0) {
                    requireView().findViewById<ImageView>(R.id.iv_empty).setVisible()
                    rvData.setGone()
                    return@request
                }
                requireView().findViewById<ImageView>(R.id.iv_empty).setGone()
                rvData.setVisible()
                // Page 1 replaces any earlier results, so a new keyword does not mix with old
                // rows.
                if (pageIndex == 1) {
                    dataAdapter.itemList = it.d!!
                } else {
                    dataAdapter.addDate(it.d!! as ArrayList<Transfer>)
                }
                // More pages remain; otherwise append the end-of-list footer
                if (dataAdapter.itemList.size < it.e!!.total) {
                    rvData.needMore = true
                } else {
                    // Example: with total 25, a first page of 20 sets needMore; after the second
                    // page brings 5 more, 25 is not below 25, so an empty Transfer is added as the
                    // footer.
                    dataAdapter.addFoot(Transfer())
                }
            })
        }
    }

    /**
     * Stores the keyword and either searches now, when resumed, or leaves needRefresh set for
     * onResume.
     */
    fun setSearchWord(key: String) {
        keyword = key
        needRefresh = true
        if (isResumed) {
            pageIndex = 1
            search()
            needRefresh = false
        }
    }

    /**
     * Each row shows the transfer's name and loads its logo from transfer_logo.
     */
    inner class TransferAdapter() : BaseRecyclerViewAdapter<Transfer>(R.layout.item_transfer) {
        override fun bindItemView(itemView: View, position: Int, item: Transfer) {
            itemView.findViewById<TextView>(R.id.tv_transfer_name).text = item.transfer_name
            itemView.findViewById<ImageView>(R.id.iv_transfer_logo).loadImage(item.transfer_logo)
        }
    }

    /**
     * Values for the constructor's type argument.
     */
    companion object {
        //搜索商品
        const val SEARCH_PRODUCT = 0

        //搜索店铺
        const val SEARCH_STORE = 1

        //搜索渠道
        const val SEARCH_TRANSFER = 2

    }

}
