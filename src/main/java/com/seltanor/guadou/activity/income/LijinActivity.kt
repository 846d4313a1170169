/*
 * Shows a wallet balance and a paged list of income records, both loaded through
 * FentuApplication.retrofit. The first onResume loads both because _extra is still null, and a
 * fresh list load then fills _extra, so later resumes skip the reload. Any BusEvent reloads both,
 * and scrolling to the end appends the next page. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.seltanor.guadou.activity.income

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.active.TaoLJActiveActivity
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.CommissionSummary
import com.seltanor.guadou.entity.Extra
import com.seltanor.guadou.entity.TljItem
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.view.LoadMoreRecycleView
import com.seldalor.activity.BusEvent
import com.seldalor.activity.StringUtils
import com.seldalor.browser.ComWebViewActivity

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_lijin.*
import kotlinx.android.synthetic.main.item_income.view.*

class LijinActivity : BaseActivity() {
    // One adapter for the activity's lifetime: a fresh load replaces its itemList and a load-more
    // appends to it.
    private val _adapter = TljAdapter()
    // Pages start at 1. A fresh load resets the page to 1, and each load-more raises it before the
    // request.
    private var _pageIndex = 1
    // Stays null until the first fresh list response arrives, and onResume treats null as "not
    // loaded yet". If the response has no e, an empty Extra is stored so the value still stops
    // being null.
    var _extra: Extra? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checks registration first so that onCreate never registers this subscriber a second
        // time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setContentView(R.layout.activity_lijin)
        initViews()
        rvDatas.layoutManager = LinearLayoutManager(this)
        rvDatas.adapter = _adapter
        rvDatas.onLoadMoreListener = object : LoadMoreRecycleView.OnLoadMoreListener {
            override fun onLoadMore() {
                _pageIndex += 1
                getData(true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // EventBus finds this handler by its onEventMainThread name and runs it on the main thread.
    // Every BusEvent, whatever its content, refreshes both the balance and the first page.
    fun onEventMainThread(event: BusEvent?) {
        getAccount()
        getData()
    }

    // Loads only while _extra is null, so returning to this screen does not refetch. Later
    // refreshes come from events or from scrolling.
    override fun onResume() {
        super.onResume()
        if (_extra == null) {
            // 首次
            getAccount()
            getData()
        }
    }

    private fun initViews() {
        ivBack.addOnClickListener {
            finish()
        }
        tvRule.addOnClickListener {
            ComWebViewActivity.startWithTitle(this, "https://app.example/release/rules/2020tlj/")
        }
        ivVideo.addOnClickListener {
            ComWebViewActivity.startWithTitle(this, "http://app.example/release/rule.html")
        }
        tvToUse.addOnClickListener {
            startActivity(Intent(this, TaoLJActiveActivity::class.java))
        }
        tvFeedBack.addOnClickListener {
            // Shows the response's m field as a toast and nothing else.
            FentuApplication.retrofit.tljFeedback().request {
                toast(it.m)
            }
        }
    }

    private fun getAccount() {
        FentuApplication.retrofit.getCommissionSummary().request {
            it.d?.let { summary -> updateView(summary) }
        }
    }

    private fun updateView(d: CommissionSummary) {
        // Shows a yen sign followed by the available amount from tlj_wallet.
        tvAccount.text = "\u00a5" + d.tlj_wallet.available
    }

    // With loadMore false the page resets to 1, the list is replaced and _extra is set. With true,
    // the current _pageIndex is requested and the results are appended.
    private fun getData(loadMore: Boolean = false) {
        if (!loadMore) {
            _pageIndex = 1
        }
        FentuApplication.retrofit.getCommissionTljList(_pageIndex).request {
            if (loadMore) {
                (_adapter.itemList as ArrayList<TljItem>).addAll(it.d!!)
            } else {
                _adapter.itemList = it.d!!
                _extra = it.e ?: Extra()
            }
            _adapter.notifyDataSetChanged()
            // Asks for more only when fewer items are loaded than e.total. For example, with a
            // total of 45 and 20 items loaded, needMore becomes true. This code only ever sets it
            // to true.
            if (it.e != null && _adapter.itemList.size < it.e!!.total) {
                rvDatas.needMore = true
            }
        }
    }

    inner class TljAdapter : BaseRecyclerViewAdapter<TljItem>(R.layout.item_income) {
        override fun bindItemView(itemView: View, position: Int, item: TljItem) {
            val amount = StringUtils.formatAmount(item.record_amount.toString())
            // A positive amount gets a "+" prefix and the highlight colour. A zero or negative
            // amount keeps its formatted text in grey.
            if (item.record_amount > 0) {
                itemView.tvCash.setTextColor(Color.parseColor("#FE2F5B"))
                itemView.tvCash.text = "+$amount"
            } else {
                itemView.tvCash.setTextColor(Color.parseColor("#666666"))
                itemView.tvCash.text = amount
            }
            itemView.tvTime.text = item.create_time
            // For record_type "-10" the row shows the item title from tlj_item_info. Every other
            // type shows remark.
            itemView.tvType.text = when (item.record_type) {
                "-10" -> item.tlj_item_info.item_title
                else -> item.remark
            }
        }
    }
}
