/*
 * Shows one tab whose content is a list of sections, each either an ad block or a product list,
 * all rendered into one six-span grid. getData walks the sections in order and starts the next
 * request only after the current one finishes, on success or error, so items are appended in
 * section order. A final product section with pagination 1 also enables load-more. Load-more
 * reuses reqProductData, with the page index and needMore flag kept on the RecyclerView.
 */
package com.seltanor.guadou

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.util.safeToInt
import com.seltanor.guadou.view.LoadMoreRecycleView
import com.seldalor.ad.entity.AdRecordItem
import kotlinx.android.synthetic.main.fragment_ad_tab.*

class ActiveTabFragment(val attrs: ArrayList<AdRecordItem.TabContentAttr>, var backgroundColor: Int = 0) : BaseFragment() {
    // The framework recreates a fragment through a no-argument constructor; this one falls back to no sections.
    constructor() : this(ArrayList())


    // Six spans let 1, 2, 3 or 6 columns divide a row evenly.
    var layoutManager = GridLayoutManager(context, 6)

    private lateinit var adsAdapter: AdProductAdapter

    private var productList: ArrayList<Product> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ad_tab, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adsAdapter = AdProductAdapter(context!!)
        rv_ads.layoutManager = layoutManager
        rv_ads.adapter = adsAdapter
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = adsAdapter.getItem(position)
                return when (item) {
                    is Product -> {
                        // Worked example: columns 3 gives span 2, three products per row. Because
                        // of integer division, columns 4 gives span 1.
                        6 / item.columns
                    }
                    else -> {
                        6
                    }
                }
            }
        })

        rv_ads.setBackgroundColor(backgroundColor)
        getData(attrs)
    }

    fun getData(attrs: ArrayList<AdRecordItem.TabContentAttr>, index: Int = 0) {

        // An index past the end yields null, which ends the chain; an empty list loads nothing.
        val attr = if (index in 0 until attrs.size) attrs[index] else null

        if (attr != null) {
            // A section whose type is neither "ads" nor "product" stops the chain, so later
            // sections are not loaded.
            if (attr.type == "ads") {
                request(FentuApplication.retrofit.getAdData(attr.screen_name), {
                    adsAdapter.setData(it.d!!, false)
                    getData(attrs, index + 1)
                }, error = {
                    getData(attrs, index + 1)
                })
            } else if (attr.type == "product") {
                // Only the last section may page, since later pages are appended at the end of the
                // list.
                if (attr.pagination == 1 && index == attrs.lastIndex) {
                    initViewForMore(attr)
                }
                reqProductData(attr) {
                    getData(attrs, index + 1)
                }
            }
        }
    }

    private fun initViewForMore(attr: AdRecordItem.TabContentAttr) {
        rv_ads.onLoadMoreListener = object : LoadMoreRecycleView.OnLoadMoreListener {
            override fun onLoadMore() {
                reqProductData(attr, true)
            }
        }
    }

    private fun reqProductData(attr: AdRecordItem.TabContentAttr, isLoadMore: Boolean = false, next: () -> Unit = {}) {

        // A first load resets the page to 1, while load-more advances it by one.
        rv_ads.pageIndex = if (isLoadMore) rv_ads.pageIndex + 1 else 1
        if (!isLoadMore) {
            // productList counts this section's products across pages for the comparison with the
            // server total.
            productList.clear()
        }
        request(FentuApplication.retrofit.getProductList(source = "channel",
                channelId = attr.channel_id,
                order = getOrder(attr),
                productId = attr.product_ids,
                page = rv_ads.pageIndex,
                size = attr.num ?: "50"), {

            // The column count is stamped on every product so the span lookup can size it.
            val columns = attr.columns.safeToInt(2)
            val pdata = it.d

            if (pdata != null) {
                for (p in pdata) {
                    p.columns = columns
                }

                productList.addAll(pdata)
                // Worked example: with a total of 120 and a size of 50, needMore stays true after
                // 50 and 100 items and becomes false after 120. `e` is asserted non-null.
                rv_ads.needMore = productList.size < it.e!!.total

                // When paging has ended, append a "no more" footer item
                if (rv_ads.onLoadMoreListener != null && !rv_ads.needMore) {
                    // The trailing "no more" string is not a Product, so the span lookup gives it
                    // the full row.
                    val list: ArrayList<Any> = arrayListOf()
                    list.addAll(pdata)
                    list.add("没有更多啦~")
                    adsAdapter.setData(list, false)

                } else {
                    adsAdapter.setData(pdata, false)
                }
            }
            next()
        }, error = {
            if (isLoadMore) {
                // A failed page rolls the index back and keeps needMore set, so the next scroll
                // retries the same page.
                rv_ads.pageIndex = rv_ads.pageIndex - 1
                rv_ads.needMore = true
            }
            next()
        })
    }

    // Builds "field,type", defaulting to "product_id,desc" when either part is null.
    private fun getOrder(attr: AdRecordItem.TabContentAttr): String {
        return buildString {
            append(attr.sort_field ?: "product_id")
            append(',')
            append(attr.sort_type ?: "desc")
        }
    }
}
