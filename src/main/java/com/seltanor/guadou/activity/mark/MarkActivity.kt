/*
 * Favourites screen with a product tab and a Haimi tab sharing one paged RecyclerView. switchTab
 * swaps the adapter, leaves edit mode and reloads page 1. Reaching the list end bumps pageIndex
 * and fetches the next page. In edit mode both adapters show check boxes, and delete removes the
 * checked items and reloads. getData drops a response if the tab changed or a reload reset the
 * page after it was requested.
 */
package com.seltanor.guadou.activity.mark

import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.product.HaimiProductAdapter
import com.seltanor.guadou.activity.product.HaimiProductDetailActivity
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.adapter.ProductAdapter
import com.seltanor.guadou.adapter.UI_TYPE_HORIZONTAL
import com.seltanor.guadou.adapter.UI_TYPE_HORIZONTAL_CHOOSE
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.view.LoadMoreRecycleView
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_mark.*

class MarkActivity : BaseActivity() {
    private val productAdapter = ProductAdapter("收藏").apply { uiType = UI_TYPE_HORIZONTAL }
    private val haimiAdapter = HaimiProductAdapter()
    // Current tab and page; getData copies both at request time so late responses can be checked
    // against them.
    private var isHaimi = false
    private var pageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mark)
        tv_title.text = "我的收藏"
        iv_back.addOnClickListener { finish() }
        // The product adapter's type stands for both, since setEdit always sets the two adapters
        // to the same type.
        tv_right.addOnClickListener { setEdit(productAdapter.uiType != UI_TYPE_HORIZONTAL_CHOOSE) }
        tv_tab_product.addOnClickListener { switchTab(false) }
        tv_tab_haimi.addOnClickListener { switchTab(true) }
        // Select-all applies only to the adapter of the visible tab.
        cb_all.setOnCheckedChangeListener { _, checked ->
            if (isHaimi) haimiAdapter.setCheckAll(checked) else productAdapter.setCheckAll(checked)
        }
        tv_delete.addOnClickListener { delete() }
        haimiAdapter.itemOnClickListener = object : ItemOnClickListener<Product>() {
            override fun onClick(item: Product, position: Int) {
                HaimiProductDetailActivity.startAction(this@MarkActivity, item.product_id)
            }
        }
        rv.layoutManager = LinearLayoutManager(this)
        rv.onLoadMoreListener = object : LoadMoreRecycleView.OnLoadMoreListener {
            override fun onLoadMore() {
                // Incremented before fetching so getData requests the next page.
                pageIndex++
                getData()
            }
        }
        switchTab(false)
    }

    private fun switchTab(haimi: Boolean) {
        isHaimi = haimi
        tv_tab_product.setTextColor(Color.parseColor(if (haimi) "#333333" else "#FE2F5B"))
        tv_tab_haimi.setTextColor(Color.parseColor(if (haimi) "#FE2F5B" else "#333333"))
        rv.adapter = if (haimi) haimiAdapter else productAdapter
        // Leaving edit mode clears every check in both adapters before the new data arrives.
        setEdit(false)
        reload()
    }

    private fun setEdit(edit: Boolean) {
        val type = if (edit) UI_TYPE_HORIZONTAL_CHOOSE else UI_TYPE_HORIZONTAL
        productAdapter.uiType = type
        haimiAdapter.uiType = type
        tv_right.text = if (edit) "完成" else "编辑"
        ll_edit.setVisible(edit)
        // If the box was checked, this fires its listener with false for the current tab; both
        // adapters are then cleared explicitly anyway.
        cb_all.isChecked = false
        productAdapter.setCheckAll(false)
        haimiAdapter.setCheckAll(false)
    }

    private fun reload() {
        pageIndex = 1
        getData()
    }

    private fun getData() {
        val haimi = isHaimi
        val page = pageIndex
        val call = if (haimi) FentuApplication.retrofit.getHaimiMarkList("", page) else FentuApplication.retrofit.getProductMarkList("", page)
        request(call) {
            // Drops stale replies: a tab switch changes isHaimi, and a reload resets pageIndex to
            // 1. E.g. request page 2, then switch tabs and back: the page-2 reply arrives with
            // pageIndex 1 and is ignored.
            if (haimi != isHaimi || page > pageIndex) return@request
            // Copies into a new ArrayList for the adapters; d is taken as non-null on success.
            val list = ArrayList(it.d!!)
            if (haimi) {
                // Page 1 replaces the list; later pages append.
                if (page == 1) haimiAdapter.itemList = list else haimiAdapter.addDate(list)
            } else {
                if (page == 1) productAdapter.refresh(list) else productAdapter.addList(list)
            }
            val count = if (haimi) haimiAdapter.itemCount else productAdapter.itemCount
            tv_empty.setVisible(count == 0)
            // Paging continues while fewer items are shown than the server's total, e.g. 20 shown
            // of 45 keeps loading.
            rv.needMore = count < it.e!!.total
        }
    }

    private fun delete() {
        // The checked ids arrive as one comma-separated string: the product delete takes it whole,
        // the Haimi delete splits it.
        val ids = if (isHaimi) haimiAdapter.getCheckedList() else productAdapter.getCheckedList()
        if (ids.isEmpty()) {
            toast("请选择要删除的商品")
            return
        }
        // The overseas delete takes one product id per call.
        val call = if (isHaimi) Observable.concat(ids.split(",").map { FentuApplication.retrofit.deleteHaimiMark(it) }) else FentuApplication.retrofit.deleteMark(ids)
        // The Haimi call is a concat of per-id deletes run one after another, so an error ends it
        // before later ids are sent.
        request(call, { }, {
            setEdit(false)
            reload()
        })
    }
}
