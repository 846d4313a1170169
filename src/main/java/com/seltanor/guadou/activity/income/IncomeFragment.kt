/*
 * Shows one kind of bill history, chosen by the status string ("settled", "withdraw" or "tlj"), as
 * a paged list fetched from the server. onResume reloads page 1 through getData, and reaching the
 * end of the LoadMoreRecycleView calls getData(true), which appends the next page to the list held
 * by the shared IncomeAdapter. The adapter formats each row by the same status, and tapping a row
 * that has a payment id opens OrderActivity searching for that id. After each response the
 * fragment switches between the list and an empty view, and sets needMore while it holds fewer
 * rows than the server's total.
 */
package com.seltanor.guadou.activity.income

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.activity.order.OrderActivity
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.IncomeItem
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.view.LoadMoreRecycleView
import com.seldalor.activity.StringUtils

class IncomeFragment constructor(private val status: String) : BaseFragment() {
    // The framework recreates a fragment through a no-argument constructor; this one falls back to an empty status.
    constructor() : this("")

    /**
     * One adapter lives as long as the fragment, so its itemList outlasts a recreated view and is
     * the list that getData replaces or appends to.
     */
    private val incomeAdapter = IncomeAdapter()
    /**
     * The last page requested: 1 after a fresh load, and one higher for each load-more request.
     */
    private var pageIndex = 1

    inner class IncomeAdapter : BaseRecyclerViewAdapter<IncomeItem>(R.layout.item_income) {
        override fun bindItemView(itemView: View, position: Int, item: IncomeItem) {
            // Positive amounts get a leading plus sign; for example, record_fee 12 gives "+"
            // followed by formatPrice("12"), while zero and negative amounts get no added sign.
            val strCash = "${if (item.record_fee > 0) "+" else ""}${StringUtils.formatPrice(item.record_fee.toString())}"
            val color = if (item.record_fee > 0) "#FE2F5B" else "#666666"
            itemView.findViewById<TextView>(R.id.tvTime).text = item.create_time
            // Rows are recycled, so both branches set the order id's visibility; a null or empty
            // platform_payment_id hides it.
            if (TextUtils.isEmpty(item.platform_payment_id)) {
                itemView.findViewById<TextView>(R.id.tv_order_id).setGone()
            } else {
                itemView.findViewById<TextView>(R.id.tv_order_id).setVisible()
                itemView.findViewById<TextView>(R.id.tv_order_id).text = "订单号：${item.platform_payment_id}"
            }
            itemView.findViewById<TextView>(R.id.tvCash).text = strCash
            itemView.findViewById<TextView>(R.id.tvCash).setTextColor(Color.parseColor(color))

            // Any status other than these three leaves tvType untouched.
            when (status) {
                "settled" -> {
                    itemView.findViewById<TextView>(R.id.tvType).text = if (item.product_title.isNullOrBlank()) "返利收益" else item.product_title
                }
                "tlj" -> {
                    itemView.findViewById<TextView>(R.id.tvType).text = if (item.product_title.isNullOrBlank()) "礼金兑换" else item.product_title
                }
                "withdraw" -> {
                    // Withdraw rows overwrite the signed text and color set above, showing the
                    // plain amount in #666666.
                    itemView.findViewById<TextView>(R.id.tvCash).text = StringUtils.formatPrice(item.record_fee.toString())
                    itemView.findViewById<TextView>(R.id.tvCash).setTextColor(Color.parseColor("#666666"))
                    itemView.findViewById<TextView>(R.id.tvType).showStatus(item.withdraw_status)

                }
            }
            // The hint icon appears only when the row has an error message, and a tap shows that
            // message as a toast.
            itemView.findViewById<ImageView>(R.id.imgWhat).visibility = if (item.error_message.isNullOrEmpty()) View.GONE else View.VISIBLE
            itemView.findViewById<ImageView>(R.id.imgWhat).setOnClickListener {
                val error = item.error_message
                if (!error.isNullOrEmpty()) {
                    toast(error)
                }
            }
        }

        /**
         * Maps withdraw_status codes to labels, and any value other than "0", "10" or "20" gets
         * the last label; the "0" default applies only when it is called without an argument.
         */
        private fun TextView.showStatus(status: String = "0") {
            when (status) {
                "0" -> {
                    text = "等待审核"
                }
                "10" -> {
                    text = "审核完成，待付款"
                }
                "20" -> {
                    text = "提现成功"
                }
                else -> text = "提现失败"
            }
        }
    }

    override fun getPageName(): String {
        // Appending the status gives each of the fragment instances its own page name.
        return super.getPageName() + status
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_orders, null, false)
        view.findViewById<LoadMoreRecycleView>(R.id.rv_orders).layoutManager = LinearLayoutManager(view.context)
        view.findViewById<LoadMoreRecycleView>(R.id.rv_orders).adapter = incomeAdapter
        view.findViewById<LoadMoreRecycleView>(R.id.rv_orders).onLoadMoreListener = object : LoadMoreRecycleView.OnLoadMoreListener {
            override fun onLoadMore() {
                getData(true)
            }
        }
        incomeAdapter.itemOnClickListener = object : ItemOnClickListener<IncomeItem>() {
            override fun onClick(item: IncomeItem, position: Int) {
                // Rows without a payment id ignore taps.
                if (TextUtils.isEmpty(item.platform_payment_id)) return
                val src = OrderActivity.SearchInfo().apply {
                    keyword = item.platform_payment_id
                }
                val intent = Intent(view.context, OrderActivity::class.java);
                intent.putExtra("position", 0)
                intent.putExtra("searchInfo", src)
                // With CLEAR_TOP, an OrderActivity already in the task is brought forward and the
                // activities above it are finished.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
                view.context.startActivity(intent)
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads from page 1 and replaces the list.
        getData()
    }

    // Loads a page of bills; starts again from the first page unless more are appended
    private fun getData(loadMore: Boolean = false) {
        if (!loadMore) {
            pageIndex = 1
        } else {
            // The index rises before the request, so the first load-more after a fresh load asks
            // for page 2.
            pageIndex++
        }
        FentuApplication.retrofit.getBill(status, pageIndex).request {
            if (loadMore) {
                (incomeAdapter.itemList as ArrayList<IncomeItem>).addAll(it.d!!)
            } else {
                incomeAdapter.itemList = it.d!!
            }
            incomeAdapter.notifyDataSetChanged()
            // Bills that arrive after the page's view is gone stay in the list for the next view.
            if (view == null) return@request
            // For example, holding 20 rows with a total of 45 sets needMore; this method only ever
            // sets it to true.
            if (incomeAdapter.itemCount < it.e!!.total) {
                view!!.findViewById<LoadMoreRecycleView>(R.id.rv_orders).needMore = true
            }
            // The list and the empty view are shown exclusively, and both follow whether the
            // adapter holds any rows.
            view!!.findViewById<LoadMoreRecycleView>(R.id.rv_orders).setVisible(!incomeAdapter.itemList.isNullOrEmpty())
            view!!.findViewById<NestedScrollView>(R.id.view_empty).setVisible(incomeAdapter.itemList.isNullOrEmpty())
            view!!.findViewById<TextView>(R.id.iv_empty).text = when (status) {
                "withdraw" -> "你还没有提现呢，继续加油咯！"
                "tlj" -> "你还没有抵扣哦！"
                else -> "你还没有收益呢，继续加油咯！"
            }
        }
    }
}
