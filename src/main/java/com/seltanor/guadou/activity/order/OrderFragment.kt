/*
 * Shows one tab of an order list, filtered by a status string. It loads pages of orders through
 * the shared Retrofit service, binds each order into a card, and opens small popups for buyer
 * totals and subsidy tips. getData is called from onResume, from the load-more listener and from
 * searchOrder, and needRefresh stops onResume from reloading after a response has arrived.
 * pageIndex is shared: the listener raises it before loading, and a fresh load resets it to 1. The
 * skeleton built in onCreateView must exist before the first fresh response, because that response
 * hides it.
 */
package com.seltanor.guadou.activity.order

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltanor.common.tools.UIUtil
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.activity.product.ProductDetailActivity
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.adapter.FakeViewHolder
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.OrderExtra
import com.seltanor.guadou.entity.OrderItem
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.loadImageWithCrossFadeAnim
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.view.LoadMoreRecycleView
import com.seltanor.guadou.view.skeleton.Skeleton
import com.seltanor.guadou.view.skeleton.SkeletonScreen
import com.seldalor.activity.ImageLoader2
import com.seldalor.activity.StringUtils
import com.seldalor.activity.UiHelper

class OrderFragment(val status: String) : BaseFragment() {
    // The framework recreates a fragment through a no-argument constructor; this one falls back to an empty status.
    constructor() : this("")

    /**
     * Created with the fragment, so it survives view recreation; the recycler view and the
     * skeleton both receive this same instance.
     */
    private val orderAdapter = OrderAdapter()
    /**
     * One-based page number sent with each request.
     */
    private var pageIndex = 1
    /**
     * Assigned in onCreateView and hidden by getData's fresh-load path, so a fresh response must
     * not arrive before the view exists.
     */
    private lateinit var orderSkeleton: SkeletonScreen
    /**
     * Holds the e block from the most recent fresh load.
     */
    private var totalInfo: OrderExtra? = null
    /**
     * True until a request's response callback runs, and set again by searchOrder; onResume loads
     * only while it is true, so coming back to the screen does not refetch.
     */
    private var needRefresh = true
    /**
     * Built once by initFansTotal and then reused for every buyer.
     */
    private var fansTotalView: PopupWindow? = null
    /**
     * The current filter. It keeps its default values until searchOrder replaces it, and every
     * request reads is_self, keyword, the two times and paymentType from it.
     */
    private var searchInfo = OrderActivity.SearchInfo()

    /**
     * Fetches page pageIndex using the current filter and this tab's status. With loadMore false
     * it starts again at page 1 and replaces the list; with loadMore true it appends. needRefresh
     * and the list change only inside the callback passed to request.
     */
    private fun getData(loadMore: Boolean = false) {
        if (!loadMore) {
            pageIndex = 1
        }
        request(FentuApplication.retrofit.getOrders(searchInfo.is_self, status,
                pageIndex, searchInfo.keyword,
                searchInfo.startTime, searchInfo.endTime, searchInfo.paymentType), {
            // Appending keeps the rows of earlier pages, and notifyDataSetChanged redraws every
            // row.
            if (loadMore) {
                (orderAdapter.itemList as ArrayList<OrderItem>).addAll(it.d!!)
                orderAdapter.notifyDataSetChanged()
            } else {
                // The first fresh response removes the placeholder rows.
                orderSkeleton.hide()
                orderAdapter.itemList = it.d!!
                totalInfo = it.e!!
                // The empty view is hidden again when rows exist, so an earlier empty result does
                // not linger after a new search.
                if (it.d!!.isEmpty()) {
                    requireView().findViewById<NestedScrollView>(R.id.view_empty).setVisible()
                } else {
                    requireView().findViewById<NestedScrollView>(R.id.view_empty).setGone()
                }
            }

            // Example: total 45 with 20 rows loaded sets needMore, so the list's load-more
            // listener can request page 2.
            if (orderAdapter.itemCount < it.e!!.total) {
                requireView().findViewById<LoadMoreRecycleView>(R.id.rv_orders).needMore = true
            }
            needRefresh = false
        })
    }

    /**
     * Appends the status so each tab reports its own page name, for example the base name followed
     * by "30".
     */
    override fun getPageName(): String {
        return super.getPageName() + status
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_orders, null, false)
        view.findViewById<LoadMoreRecycleView>(R.id.rv_orders).apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = orderAdapter
        }

        // Raises the page first so getData(true) asks for the next page rather than the one
        // already shown.
        view.findViewById<LoadMoreRecycleView>(R.id.rv_orders).onLoadMoreListener = object :
                LoadMoreRecycleView.OnLoadMoreListener {
            override fun onLoadMore() {
                pageIndex++
                getData(true)
            }
        }

        // Shows two item_skeleton_order placeholder rows over the list, with orderAdapter given as
        // its realAdapter.
        orderSkeleton = Skeleton.build(view.findViewById<LoadMoreRecycleView>(R.id.rv_orders)).apply {
            skeletonLayout = R.layout.item_skeleton_order
            realAdapter = orderAdapter
            itemCount = 2
            show()
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Loads on the first resume, and later only after searchOrder has marked the data stale.
        if (needRefresh) {
            getData()
        }
    }

    /**
     * Replaces the filter and marks the data stale. When resumed, the list reloads from page 1 at
     * once; otherwise the next onResume reloads it.
     */
    fun searchOrder(data: OrderActivity.SearchInfo) {
        searchInfo = data
        needRefresh = true
        if (isResumed && needRefresh) {
            getData()
        }
    }

    /**
     * Binds orders into item_order rows. As an inner class it uses the fragment's request, popups
     * and activity.
     */
    inner class OrderAdapter : BaseRecyclerViewAdapter<OrderItem>(R.layout.item_order) {
        /**
         * Passes the product image view to ImageLoader2's clear when a row is recycled; rows whose
         * root is a TextView have no iv_product and are skipped.
         */
        override fun onViewRecycled(holder: FakeViewHolder) {
            val itemView = holder.itemView
            if (itemView !is TextView) {
                val productView = itemView.findViewById<ImageView>(R.id.iv_product)
                ImageLoader2.with(productView).clear(productView)
            }
        }

        /**
         * Rows are reused, so each branch below sets visibility and text for every view it
         * touches; otherwise a row would keep the previous order's state.
         */
        override fun bindItemView(itemView: View, position: Int, item: OrderItem) {
            itemView.findViewById<TextView>(R.id.tv_store_name).text = item.platform_title
            itemView.findViewById<TextView>(R.id.tv_goods).text = item.product_title
            itemView.findViewById<TextView>(R.id.tv_time_create).text = "创建时间: ${item.create_time}"
            itemView.findViewById<TextView>(R.id.tv_order).text = "订单编号: ${item.platform_payment_id}"
            itemView.findViewById<TextView>(R.id.tv_order_money).text = "¥${item.actual_payment_amount}"
            itemView.findViewById<TextView>(R.id.tv_confirm_money).text = "¥${item.subscriber_amount}"
            // With no subsidy, the badge, amount and tip are all hidden. For a self-buy, the
            // amount is shown and both the amount and the tip open ic_subsidy_tip. For any other
            // order, only the tip opens ic_subsidy_fans_tip.
            if (item.fentu_subsidy) {
                itemView.findViewById<ImageView>(R.id.iv_subsidy).setVisible()
                itemView.findViewById<ImageView>(R.id.iv_tip).setVisible()
                if (item.is_self_buy) {
                    // Compared as text, so only the exact string "0" hides the amount.
                    if (item.fentu_subsidy_amount == "0") {
                        itemView.findViewById<TextView>(R.id.tv_subsidy_amount).setGone()
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_subsidy_amount).setVisible()
                        itemView.findViewById<TextView>(R.id.tv_subsidy_amount).text =
                                "补贴¥${StringUtils.formatAmount(item.fentu_subsidy_amount)}"
                    }
                    itemView.findViewById<ImageView>(R.id.iv_subsidy_popup)
                            .setImageResource(R.drawable.ic_subsidy_tip)
                    itemView.findViewById<TextView>(R.id.tv_subsidy_amount)
                            .addOnClickListener {
                                // Anchored at iv_subsidy_popup, whose image was set just above to
                                // the same drawable.
                                subsideTipView(R.drawable.ic_subsidy_tip, itemView.findViewById(R.id.iv_subsidy_popup))
                            }
                    itemView.findViewById<ImageView>(R.id.iv_tip)
                            .addOnClickListener {
                                subsideTipView(R.drawable.ic_subsidy_tip, itemView.findViewById(R.id.iv_subsidy_popup))
                            }
                } else {
                    itemView.findViewById<TextView>(R.id.tv_subsidy_amount).setGone()
                    itemView.findViewById<ImageView>(R.id.iv_subsidy_popup)
                            .setImageResource(R.drawable.ic_subsidy_fans_tip)
                    itemView.findViewById<ImageView>(R.id.iv_tip)
                            .addOnClickListener {
                                subsideTipView(R.drawable.ic_subsidy_fans_tip, itemView.findViewById(R.id.iv_subsidy_popup))
                            }
                }
            } else {
                itemView.findViewById<ImageView>(R.id.iv_subsidy).setGone()
                itemView.findViewById<TextView>(R.id.tv_subsidy_amount).setGone()
                itemView.findViewById<ImageView>(R.id.iv_tip).setGone()
            }

            // The arrow marks a source that can be tapped; self-buys return early in the tap
            // handler below.
            if (item.is_self_buy) {
                itemView.findViewById<ImageView>(R.id.iv_source_arrow).setGone()
            } else {
                itemView.findViewById<ImageView>(R.id.iv_source_arrow).setVisible()
            }

            // A non-blank payment_source wins; otherwise the label shows the self-buy text or the
            // buyer's account.
            if (item.payment_source.isNullOrBlank()) {
                if (item.is_self_buy) {
                    itemView.findViewById<TextView>(R.id.tv_source).text = "来源：自购"
                } else {
                    itemView.findViewById<TextView>(R.id.tv_source).text = "来源：${item.buyer_account}"
                }
            } else {
                itemView.findViewById<TextView>(R.id.tv_source).text = "来源：${item.payment_source}"
            }

            // A tap on the source of a non-self-buy fetches that buyer's totals by buyer_id and
            // shows them in the shared popup, anchored to this label.
            itemView.findViewById<TextView>(R.id.tv_source).addOnClickListener {
                if (item.is_self_buy) return@addOnClickListener
                request(FentuApplication.retrofit.getFansTotal(item.buyer_id), {
                    initFansTotal(itemView.findViewById<TextView>(R.id.tv_source), it.d!!)
                })
            }

            // Reset on each bind because the "-10" and "-20" branches turn the amount gray, and a
            // reused row would otherwise stay gray.
            itemView.findViewById<TextView>(R.id.tv_confirm_money).setTextColor(Color.parseColor("#FE2F5B"))
            // Maps each payment_status code to a label, a label color and an amount caption. "30"
            // is the only green status, and "30" and "-20" are the only codes that use the second
            // caption.
            when (item.payment_status) {
                "0" -> {
                    itemView.findViewById<TextView>(R.id.tv_status).text = "订单创建"
                    itemView.findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#FE2F5B"))
                    itemView.findViewById<TextView>(R.id.tv_confirm_money_lab).text = "预估收入"
                }
                "10" -> {
                    itemView.findViewById<TextView>(R.id.tv_status).text = "已付款"
                    itemView.findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#FE2F5B"))
                    itemView.findViewById<TextView>(R.id.tv_confirm_money_lab).text = "预估收入"
                }
                "20" -> {
                    itemView.findViewById<TextView>(R.id.tv_status).text = "待结算"
                    itemView.findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#FE2F5B"))
                    itemView.findViewById<TextView>(R.id.tv_confirm_money_lab).text = "预估收入"
                }
                "30" -> {
                    itemView.findViewById<TextView>(R.id.tv_status).text = "已结算"
                    itemView.findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#40BB3A"))
                    itemView.findViewById<TextView>(R.id.tv_confirm_money_lab).text = "结算收入"
                }
                "-10" -> {
                    itemView.findViewById<TextView>(R.id.tv_status).text = "已失效"
                    itemView.findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#999999"))
                    itemView.findViewById<TextView>(R.id.tv_confirm_money_lab).text = "预估收入"
                    itemView.findViewById<TextView>(R.id.tv_confirm_money).setTextColor(Color.parseColor("#666666"))
                }
                "-20" -> {
                    itemView.findViewById<TextView>(R.id.tv_status).text = "退款售后"
                    itemView.findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#FE2F5B"))
                    itemView.findViewById<TextView>(R.id.tv_confirm_money_lab).text = "结算收入"
                    itemView.findViewById<TextView>(R.id.tv_confirm_money).setTextColor(Color.parseColor("#666666"))
                }
            }

            itemView.findViewById<ImageView>(R.id.iv_icon).loadImage(item.platform_icon)
            itemView.findViewById<ImageView>(R.id.iv_product).loadImageWithCrossFadeAnim(item.product_picture)
            // Copies the platform order number to the clipboard and confirms with a toast.
            itemView.findViewById<TextView>(R.id.tv_copy).addOnClickListener {
                UiHelper.copyToClipboard(activity, item.platform_payment_id)
                toast("订单号已复制")
            }
            // Opens product details only when the order carries a product_id, passing a fixed
            // label string.
            itemView.findViewById<ConstraintLayout>(R.id.cl_order_info).addOnClickListener {
                if (!item.product_id.isNullOrEmpty()) {
                    ProductDetailActivity.startAction(requireActivity(), item.product_id, "订单")
                }
            }
        }
    }

    /**
     * Builds the popup at 280 by 80 dp on first use; each later call only overwrites the order
     * count, pending and settled values. The ColorDrawable background together with
     * isOutsideTouchable lets a tap outside the popup dismiss it.
     */
    internal fun initFansTotal(view: View, data: OrderExtra) {
        if (fansTotalView == null) {
            fansTotalView = PopupWindow(LayoutInflater.from(requireContext()).inflate(R.layout.view_fans_total, null),
                    UIUtil.dip2px(requireContext(), 280.0), UIUtil.dip2px(requireContext(), 80.0))
            fansTotalView!!.setBackgroundDrawable(ColorDrawable())
            fansTotalView!!.isOutsideTouchable = true
        }
        val contentView = fansTotalView!!.contentView
        contentView.findViewById<TextView>(R.id.tv_pay_count).text = data.order_count.toString()
        contentView.findViewById<TextView>(R.id.tv_pay).text = data.pendingSettled
        contentView.findViewById<TextView>(R.id.tv_total).text = data.settled

        // On API 19 and above the popup drops below the anchor shifted 30 dp to the right; below
        // that it is aligned with the anchor's left edge.
        if (Build.VERSION.SDK_INT >= 19) {
            fansTotalView!!.showAsDropDown(view, UIUtil.dip2px(requireContext(), 30.0), 0)
        } else {
            fansTotalView!!.showAsDropDown(view)
        }
    }

    /**
     * Each call creates a new wrap-content popup that shows the given drawable. Its top-left
     * corner is placed at the anchor's top-left screen position, so the tip covers the anchor
     * instead of dropping below it.
     */
    internal fun subsideTipView(drawableId: Int, view: View) {
        val imageView = ImageView(requireContext())
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        imageView.setImageResource(drawableId)

        val popupWindow = PopupWindow(imageView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.isOutsideTouchable = true
        // getLocationOnScreen fills index 0 with x and index 1 with y.
        val unitiveLocation = IntArray(2)
        view.getLocationOnScreen(unitiveLocation)
        val mLeft = unitiveLocation[0] // 获取anchor在整个屏幕左上角的X座标
        val mTop = unitiveLocation[1] // 获取anchor在整个屏幕左上角的Y座标
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, mLeft, mTop)
    }
}
