/*
 * Shows a shop home screen with a grid of hot stores and a paged list of hot products, each
 * covered by a skeleton placeholder until its first response arrives. onCreateView builds the
 * views, the skeletons and the sort bar, and registers with EventBus. onViewCreated then starts
 * both queries, which rely on those skeletons already existing. A sort change, an EventBus message
 * or a refresh event reloads products from page 1, and reaching the list end fetches the next
 * page. An app bar offset listener shows the back-to-top button only while the bar is fully
 * collapsed.
 */
package com.seltanor.guadou.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.activity.shop.ShopDetailActivity
import com.seltanor.guadou.activity.shop.ShopSearchActivity
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.adapter.ProductAdapter
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.entity.ShopListItem
import com.seltanor.guadou.util.StatusUtil
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.view.LoadMoreRecycleView
import com.seltanor.guadou.view.SearchOrderView
import com.seltanor.guadou.view.skeleton.Skeleton
import com.seltanor.guadou.view.skeleton.SkeletonScreen
import com.google.android.material.appbar.AppBarLayout
import com.seldalor.activity.EventMessage
import com.seldalor.activity.RefreshEvent

import de.greenrobot.event.EventBus

class ShopFragment : BaseFragment() {
    //门店列表
    val storeListAdapter = StoreListAdapter()

    //热卖商品列表
    val productAdapter = ProductAdapter("商城")
    /**
     * Rebuilt by each first-page product query before its request is sent, and hidden in that
     * request's success callback.
     */
    lateinit var productSkeleton: SkeletonScreen

    /**
     * Built in onCreateView and hidden by queryHotStoreList's callback, which depends on
     * onCreateView having run first.
     */
    lateinit var storeSkeleton: SkeletonScreen

    /**
     * One-based page sent to getHotProduct: a first-page query resets it to 1, and each load-more
     * adds one, so two load-mores after a refresh request page 3.
     */
    var pageIndex = 1

    /**
     * Stays null until the sort bar reports a change; while null, products are requested with
     * "comprehensive,desc".
     */
    private var orderParam: SearchOrderManager.OrderParam? = null


    /**
     * Queries start here rather than in onCreateView because they call requireView() and hide
     * skeletons built there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusUtil.setSystemStatus(context as Activity, true, false)
        queryHotStoreList()
        queryHotProductList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered here and unregistered in onDestroyView; the onEventMainThread handlers below
        // receive events on the main thread.
        EventBus.getDefault().register(this)

        val view = inflater.inflate(R.layout.fragment_shop, null, false)
        // Sets the placeholder view's height to the status bar height, so the content below it
        // starts under the system bar.
        view.findViewById<View>(R.id.fake_status_bar).let {
            val layoutParams = it.layoutParams
            layoutParams.height = StatusUtil.getStatusBarHeight(view.context!!)
            it.layoutParams = layoutParams
        }

        view.findViewById<RecyclerView>(R.id.rv_store).let {
            // With five columns, the ten skeleton items fill two rows, the same size as nine
            // stores plus the "more" entry.
            it.layoutManager = GridLayoutManager(it.context, 5)
            it.adapter = storeListAdapter

            Skeleton.build(it)
                .apply {
                    realAdapter = storeListAdapter
                    skeletonLayout = R.layout.item_skeleton_store_v
                    itemCount = 10
                    show()
                }
                .apply {
                    storeSkeleton = this
                }
        }

        view.findViewById<LoadMoreRecycleView>(R.id.rv_products).let {
            it.layoutManager = LinearLayoutManager(it.context)
            // The layout style is set on the adapter before the adapter is attached to the list.
            productAdapter.uiType = "horizontal"
            it.adapter = productAdapter
            // Reaching the end loads the next page and appends it instead of replacing the list.
            it.onLoadMoreListener = object : LoadMoreRecycleView.OnLoadMoreListener {
                override fun onLoadMore() {
                    queryHotProductList(false)
                }
            }
        }

        with(view.findViewById<ImageView>(R.id.iv_back_top)) {
            addOnClickListener {
                backTop()
            }
        }

        view.findViewById<AppBarLayout>(R.id.appbar).apply {
            setupScrollView(this)
        }

        //排序
        view.apply {
            val orderDefault = findViewById<TextView>(R.id.orderDefault)
            val orderPrice = findViewById<SearchOrderView>(R.id.orderPrice).apply {
                field = "preferential_price"
                order = "asc"
            }
            val orderSell = findViewById<SearchOrderView>(R.id.orderSell).apply {
                field = "product_volume"
                order = "desc"
            }
            val orderMoney = findViewById<SearchOrderView>(R.id.orderMoney).apply {
                field = "commission"
                order = "desc"
            }
            // Each sort view is given a field and a starting order. Any change stores the new
            // parameter and reloads from page 1 so the list and pageIndex match the new sort.
            SearchOrderManager(
                orderDefault,
                orderPrice,
                orderSell,
                orderMoney,
                ""
            ).apply {
                onChangedListener = object : SearchOrderManager.OnChangedListener {
                    override fun onChanged(orderParam: SearchOrderManager.OrderParam) {
                        this@ShopFragment.orderParam = orderParam
                        queryHotProductList(true)
                    }
                }
            }
        }
        return view
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }


    /**
     * Both event types reload the product list from page 1 with the current sort.
     */
    fun onEventMainThread(e: EventMessage) {
        queryHotProductList(true)
    }

    fun onEventMainThread(e: RefreshEvent) {
        queryHotProductList(true)
    }

    /**
     * Holds the last offset checkState acted on, so repeated callbacks with the same offset do no
     * work.
     */
    private var lastOffset: Int = -1
    private fun setupScrollView(bar: AppBarLayout) {
        bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(p0: AppBarLayout?, i: Int) {
                checkState(bar)
            }
        })
    }

    /**
     * Fully collapsed means the offset's size equals the scroll range. For example, with a range
     * of 300, an offset of -300 shows the button and -120 hides it. Nothing happens if the
     * behavior is not an AppBarLayout.Behavior.
     */
    private fun checkState(bar: AppBarLayout) {
        val behavior = (bar.layoutParams as CoordinatorLayout.LayoutParams).behavior
        if (behavior is AppBarLayout.Behavior) {
            if (lastOffset == behavior.topAndBottomOffset)
                return

            lastOffset = behavior.topAndBottomOffset
            if (Math.abs(bar.totalScrollRange) == Math.abs(behavior.topAndBottomOffset)) {
                //fully collapsed
                requireView().findViewById<ImageView>(R.id.iv_back_top)
                    .setVisible()
            } else {
                //not fully collapsed
                requireView().findViewById<ImageView>(R.id.iv_back_top)
                    .setGone()
            }
        }
    }

    /**
     * Scrolls the list to its first item, puts the bar's behavior offset back to 0, and then asks
     * the bar to expand with animation.
     */
    private fun backTop() {
        requireView().findViewById<LoadMoreRecycleView>(R.id.rv_products).scrollToPosition(0)
        requireView().findViewById<AppBarLayout>(R.id.appbar).apply {
            ((layoutParams as CoordinatorLayout.LayoutParams).behavior as? AppBarLayout.Behavior)?.let {
                it.setTopAndBottomOffset(0)
            }
        }
        requireView().findViewById<AppBarLayout>(R.id.appbar).setExpanded(true, true)
    }

    /**
     * isFirst true rebuilds the three-item skeleton and restarts at page 1, and the response
     * replaces the list. isFirst false fetches the next page, and the response is appended.
     */
    private fun queryHotProductList(isFirst: Boolean = true) {
        if (isFirst) {
            Skeleton.build(requireView().findViewById(R.id.rv_products))
                .apply {
                    skeletonLayout = R.layout.item_skeleton_product_horizontal
                    realAdapter = productAdapter
                    itemCount = 3
                    show()
                }
                .apply {
                    productSkeleton = this
                }

            pageIndex = 1
        } else {
            pageIndex++
        }

        var sortStr = "comprehensive,desc"
        orderParam?.let {
            // The sort string takes the form "orderType,order" from the last parameter the sort
            // bar reported.
            sortStr = "${it.orderType},${it.order}"
        }

        request(FentuApplication.retrofit.getHotProduct(pageIndex, sortStr),
            { data ->
                if (isFirst) {
                    productSkeleton.hide()
                    productAdapter.refresh(data.d!!)
                } else {
                    productAdapter.addList(data.d!!)
                }

                // itemCount counts every row now in the adapter. For example, with total 25 and
                // pages of 10, page 3 brings the count to 25, so an empty Product is appended and
                // needMore is left unset. With a smaller count, needMore lets the list ask for
                // another page.
                if (productAdapter.itemCount >= data.e!!.total) {
                    productAdapter.addProduct(Product())
                } else {
                    requireView().findViewById<LoadMoreRecycleView>(R.id.rv_products)
                        .needMore = true
                }
            }
        )
    }


    private fun queryHotStoreList() {
        request(FentuApplication.retrofit.queryHotShopList(), {

            storeSkeleton.hide()

            //取本数据的前9条
            val storeListTemp = mutableListOf<ShopListItem>()
            // Items are kept in response order until nine are collected, and the rest are dropped.
            it.d!!.forEach { shopListItem ->
                if (storeListTemp.size < 9) {
                    storeListTemp.add(shopListItem)
                }
            }

            //更多门店按钮
            val shopListItem = ShopListItem()
            // The "more" value marks this extra item so the click listener below can tell it apart
            // from a real store.
            shopListItem.platform_id = "more"
            storeListTemp.add(shopListItem)
            storeListAdapter.itemList = storeListTemp
            storeListAdapter.itemOnClickListener = object :
                ItemOnClickListener<ShopListItem>() {
                override fun onClick(data: ShopListItem, position: Int) {
                    // The "more" item opens the store search screen, and any other item opens that
                    // store's detail screen by its platform_id.
                    if (data.platform_id == "more") {
                        startActivity(Intent(requireActivity(), ShopSearchActivity::class.java))
                    } else {
                        ShopDetailActivity.startPlatformDetail(requireContext(), data.platform_id!!)
                    }
                }
            }
        })
    }
}
