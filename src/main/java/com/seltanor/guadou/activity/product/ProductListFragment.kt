/*
 * Paged list of material articles: each search fetches one page for the info's tag and platform,
 * filtered by the keyword, converts the materials to products and fills the adapter. A click opens
 * the item's article URL in a web view activity. An empty result swaps the list for the empty
 * image; page 1 replaces the items, later pages append, and a footer item is added once everything
 * is loaded.
 */
package com.seltanor.guadou.activity.product

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.ProductsInfo
import com.seltanor.guadou.activity.search.SearchFragment
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seldalor.browser.ComWebViewActivity

class ProductListFragment(private val info: ProductsInfo) : SearchFragment(0){
    // The framework recreates a fragment through a no-argument constructor; this one falls back to default info.
    constructor() : this(ProductsInfo())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataAdapter.itemOnClickListener = object : ItemOnClickListener<Product>() {
            override fun onClick(item: Product, position: Int) {
                ComWebViewActivity.startWithTitle(context!!, item.articleUrl)
            }
        }
        rvData.adapter = dataAdapter
    }

    /**
     * Initialized at construction, so it already exists when onViewCreated attaches it.
     */
    private val dataAdapter = HaimiProductAdapter()

    override fun search() {
        FentuApplication.retrofit.getMaterialContent("", pageIndex, tagName = info.tag_name, platformId = info.platform_id, articleTitle = keyword).request {
            if(it.e!!.total == 0) {
                view!!.findViewById<ImageView>(R.id.iv_empty).setVisible()
                rvData.setGone()
                return@request
            }else {
                view!!.findViewById<ImageView>(R.id.iv_empty).setGone()
                rvData.setVisible()
            }

            val productResultList = materialResult2ProductResult(it)
            if (pageIndex == 1) {
                dataAdapter.itemList = productResultList.d!!
            } else {
                // The cast holds because materialListToProductList returns the list from
                // toMutableList, which is an ArrayList.
                dataAdapter.addDate(productResultList.d!! as ArrayList<Product>)
            }

            // For example, with a total of 25, having 20 items loaded asks for more, while at 25
            // the footer is added instead.
            if (dataAdapter.itemList.size < productResultList.e!!.total) {
                rvData.needMore = true
            } else {
                dataAdapter.addFoot(Product())
            }
        }
    }
}
