/*
 * Shop search screen. Pressing the keyboard's search action copies the input into searchStr, hides
 * the keyboard and queries the shop list with that text. The response callback either installs
 * StoreSearchAdapter with the returned items, where a tap opens ShopDetailActivity for the item's
 * platform id, or clears the list and shows the empty image. searchStr is shared by the editor
 * listener, the text watcher and getStoreList, and it must be set before the query runs.
 */
package com.seltanor.guadou.activity.shop

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.analysis.onEvent
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.ShopListItem
import com.seltanor.guadou.util.TextWatcherWrapper
import kotlinx.android.synthetic.main.activity_search_shop.*

/**
 * 店铺搜索界面
 */
class ShopSearchActivity :BaseActivity(){
    private val storeListAdapter= StoreSearchAdapter()
    private var searchStr=""
    // Sends the request for searchStr. The list and empty image change only later, in the success
    // callback, while the analytics event is sent at once for any non-empty term.
    private fun getStoreList(){
        // only the second and third arguments are passed, the others keep their defaults
        request(FentuApplication.retrofit.queryShopList(categoryId = "", platformName = searchStr),{
            // The response's d is asserted non-null, and an empty list is treated as no results.
            if(it.d!!.isNotEmpty()){
                iv_empty.visibility=View.GONE
                rv_search_shop.adapter = storeListAdapter.apply {
                    itemList = it.d!!
                    itemOnClickListener = object : ItemOnClickListener<ShopListItem>() {
                        override fun onClick(item: ShopListItem, position: Int) {
                            ShopDetailActivity.startPlatformDetail(this@ShopSearchActivity,item.platform_id!!)
                        }
                    }
                }

            }else{
                // Detaching the adapter removes earlier results, so only the empty image stays
                // visible.
                rv_search_shop.adapter = null
                iv_empty.visibility=View.VISIBLE
            }
        })
        if(searchStr.isNotEmpty()){
            onEvent("searchShop",searchStr)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_shop)
        iv_back.setOnClickListener{this@ShopSearchActivity.finish()}
        et_search.setOnEditorActionListener{_, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//搜索
                searchStr=et_search.text.toString()
                getStoreList()
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            }
            // Returns true for every action id, so the event is consumed even when it is not the
            // search action.
            return@setOnEditorActionListener true
        }
        et_search.addTextChangedListener(object :TextWatcherWrapper(){
            override fun afterTextChanged(editable: Editable?) {
                // Clearing the field only resets searchStr, and results already shown stay until
                // the next search.
                if(editable==null||editable.isEmpty()){
                    searchStr=""

                }

            }
        })
        rv_search_shop.layoutManager=LinearLayoutManager(this)
        et_search.requestFocus()
    }

}
