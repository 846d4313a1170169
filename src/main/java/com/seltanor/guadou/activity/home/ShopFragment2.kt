/*
 * Shows a shop screen: a category list beside a list of shops in the selected category, plus a
 * search entry that opens ShopSearchActivity. onViewCreated sets both layout managers and then
 * calls getData, which loads the categories, fills the category list and selects the first one.
 * Each selection, whether automatic or tapped, stores the category in currentCategory and calls
 * getStoreList. getStoreList queries that category's shops and either binds them to the one reused
 * StoreAdapter or clears the list and shows the empty text. Tapping a shop opens its platform
 * detail screen.
 */
package com.seltanor.guadou.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.activity.shop.ShopDetailActivity
import com.seltanor.guadou.activity.shop.ShopSearchActivity
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.PlatformCategory
import com.seltanor.guadou.entity.ShopListItem
import com.seltanor.guadou.util.addOnClickListener

class ShopFragment2 : BaseFragment() {
    /**
     * Created once and reused for every category, so each successful load only swaps its itemList.
     */
    private val storeListAdapter = StoreAdapter()

    /**
     * Stays null until getData picks a category, and getStoreList does nothing while it is null.
     */
    private var currentCategory: PlatformCategory? = null

    private fun getData() {

        // The body runs only when the callback's d is non-null, so a null leaves the category list
        // unset and no shops are requested.
        request(FentuApplication.retrofit.queryShopCategory(), {
            it.d?.let { data ->
                requireView().findViewById<RecyclerView>(R.id.rv_category)
                    .apply {
                        // Each time this callback runs, the category list gets a new adapter.
                        adapter = StoreCategoryAdapter().also { adapter ->
                            adapter.itemList = data
                            adapter.notifyAfterClick = true
                            adapter.itemOnClickListener =
                                object : ItemOnClickListener<PlatformCategory>() {
                                    override fun onClick(item: PlatformCategory, position: Int) {
                                        // A tapped category replaces the current one, and its
                                        // shops are loaded straight away.
                                        currentCategory = item
                                        getStoreList()
                                    }
                                }
                        }
                    }

                // Selecting the first category shows shops without a tap; an empty category list
                // leaves the shop area unchanged.
                if(data.isNotEmpty()){
                    currentCategory = data[0]
                    getStoreList()
                }
            }
        })
    }

    internal fun getStoreList() {

        val category = currentCategory ?: return
        // A category whose category_id is null is queried with an empty id.
        val category_id = category.category_id ?: ""

        request(
            FentuApplication.retrofit.queryShopList(
                categoryId = category_id,
                platformName = ""
            ), {
            // Unlike getData, this uses !! on d, so a null d throws here instead of being skipped.
            it.d!!.let { data ->
                when {
                    data.isNotEmpty() -> {

                        // Hides the empty text that an earlier empty result may have shown.
                        requireView().findViewById<TextView>(R.id.iv_empty).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rv_store_list)
                            .apply {
                                adapter = storeListAdapter.also { adapter ->
                                    adapter.itemList = data
                                    adapter.itemOnClickListener =
                                        object : ItemOnClickListener<ShopListItem>() {
                                            override fun onClick(item: ShopListItem, position: Int) {
                                                // Needs the fragment to be attached and platform_id
                                                // to be non-null, because both go through !!.
                                                ShopDetailActivity.startPlatformDetail(
                                                    this@ShopFragment2.context!!,
                                                    item.platform_id!!
                                                )
                                            }
                                        }
                                }
                            }
                    }

                    else -> {

                        // rv_store_list is detached from its adapter, so no rows from a previous
                        // category stay shown.
                        requireView().findViewById<RecyclerView>(R.id.rv_store_list).adapter = null
                        // The empty text takes the place of the detached list.
                        requireView().findViewById<TextView>(R.id.iv_empty).visibility =
                            View.VISIBLE
                    }
                }
            }
        })
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_shop2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // LinearLayoutManager defaults to vertical, and it is set before any adapter arrives.
        requireView().findViewById<RecyclerView>(R.id.rv_store_list).apply {
            layoutManager = LinearLayoutManager(this@ShopFragment2.context)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_category).apply {
            layoutManager = LinearLayoutManager(this@ShopFragment2.context)
        }

        // The search background opens the search screen rather than searching in place.
        requireView().findViewById<View>(R.id.view_search_bg).addOnClickListener {
            val intent = Intent(context, ShopSearchActivity::class.java)
            startActivity(intent)
        }

        // Called last, after both lists have layout managers, because its callbacks attach
        // adapters to them.
        getData()
    }
}
