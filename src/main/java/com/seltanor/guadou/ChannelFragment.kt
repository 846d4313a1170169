/*
 * Shows one product channel as a pull-to-refresh page holding an ad list, an optional three-item
 * rank strip, an optional shop card and a two-column paged product grid, all configured by the
 * ProductsInfo passed in. refreshAll issues up to four requests (ads, rank, shop, products);
 * pull-to-refresh, EventBus events, keyword changes and onResume all go through it. requestData,
 * loadLikeProduct and getDaTaoKeProduct share pageIndex and productType, so load-more continues
 * whichever source filled the grid last. The app bar offset decides whether pulling may refresh,
 * whether back-to-top shows, and which header color goes to onColorChannelListener.
 */
package com.seltanor.guadou

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.activity.home.HomeActivity
import com.seltanor.guadou.activity.home.SearchOrderManager
import com.seltanor.guadou.activity.home.doFloatAnim
import com.seltanor.guadou.activity.search.SearchActivity
import com.seltanor.guadou.activity.shop.ShopDetailActivity
import com.seltanor.guadou.adapter.ProductAdapter
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.global.deviceInfo
import com.seltanor.guadou.global.homeBgConfig
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.getShowHeightPercent
import com.seltanor.guadou.util.inflate
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.spGetString
import com.seltanor.guadou.view.LoadMoreRecycleView
import com.seltanor.guadou.view.skeleton.Skeleton
import com.seltanor.guadou.view.skeleton.SkeletonScreen
import com.google.android.material.appbar.AppBarLayout
import com.seldalor.active.FixedContentBehavior
import com.seldalor.activity.AdRecyclerAdapter
import com.seldalor.activity.AdSupporter
import com.seldalor.activity.AdRefreshEvent
import com.seldalor.activity.DataRefreshEvent
import com.seldalor.activity.EventMessage
import com.seldalor.activity.PaddingEvent
import `in`.srain.cube.views.ptr.PtrHandler
import com.seldalor.ad.view.AdCommonBanner
import com.seltanor.guadou.product.control.PddProductControl
import com.seltanor.guadou.activity.product.ProductRankActivity
import com.seltanor.fentu.alibc.AlibcUtil
import de.greenrobot.event.EventBus
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.android.synthetic.main.fragment_home_layout.*
import kotlinx.android.synthetic.main.fragment_home_layout.view.*
import kotlinx.android.synthetic.main.view_empty.view.*
import kotlinx.android.synthetic.main.view_pdd_auth.view.*
import kotlin.math.abs

/**
 * The no-argument constructor passes an empty screenName and a default ProductsInfo. An empty
 * screenName makes requestAd skip ads, and getPageName falls back to the page title.
 */
class ChannelFragment(private var screenName: String = "", private val  info: ProductsInfo) : BaseFragment() {
    /**
     * Gate for refreshAll. Every refresh trigger sets it, and refreshAll clears it after issuing
     * requests, so repeated onResume calls don't refetch.
     */
    private var needRefresh = true
    private var adsAdapter: AdRecyclerAdapter? = null
    private var adSupporter: AdSupporter? = null
    private lateinit var rvProduct: LoadMoreRecycleView
    private lateinit var rvAds: RecyclerView
    private lateinit var rankView: View
    private lateinit var productAdapter: ProductAdapter
    /**
     * Shared by all three product sources. requestData and loadLikeProduct reset it to 1 or
     * increment it before requesting; getDaTaoKeProduct uses the current value and increments it
     * after a successful response.
     */
    private var pageIndex = 1
    /**
     * Written by checkState from the app bar offset and by the srl.canPull callback, whichever
     * fires last. The PtrHandler reads it to allow or block a pull.
     */
    private var canDoRefresh = true
    private lateinit var productSkeleton: SkeletonScreen
    private lateinit var whiteView: View

    private var searchShopName: String? = null
    private var orderParam: SearchOrderManager.OrderParam? = null
    private var searchOrderManager: SearchOrderManager? = null

    /**
     * Picks what load-more fetches next: NORMAL calls requestData(false, 3), TB_LIKE calls
     * loadLikeProduct(false), and DA_TAO_KE calls getDaTaoKeProduct.
     */
    private var productType = NORMAL

    /**
     * Receives the header color. It is fed by the banner gradient listener, by updateHomeColor,
     * and with roseRed for screens other than the index screen.
     */
    var onColorChannelListener: (Int) -> Unit = {}
    private var lastColor = roseRed
    /**
     * Starts at -1, so the first offset callback passes the unchanged-offset check in checkState
     * even when the offset is 0.
     */
    private var lastOffset = -1
    /**
     * Called with true when the grid comes to rest and with false when it starts moving from rest.
     */
    var rvIdleListener: (Boolean) -> Unit = {}
    private var lastScrollState = 0

    constructor() : this("", ProductsInfo())

    /**
     * Runs on every app bar offset change and returns early when the offset has not changed.
     * Pulling is allowed only at offset 0 or above, meaning fully expanded. Back-to-top shows only
     * when the absolute offset equals the scroll range, for example offset -300 with
     * totalScrollRange 300.
     */
    private fun checkState(bar: AppBarLayout) {
        val layoutParams = bar.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior
        if (behavior is AppBarLayout.Behavior) {
            if (lastOffset == behavior.topAndBottomOffset) {
                return
            }
            lastOffset = behavior.topAndBottomOffset
            canDoRefresh = behavior.topAndBottomOffset > -1
            if (abs(bar.totalScrollRange) == abs(behavior.topAndBottomOffset)) {
                iv_back_top.setVisible()
            } else {
                iv_back_top.setGone()
            }
            // At offset 0 the color is left alone here. updateHomeColor would report lastColor in
            // that case anyway.
            if (lastOffset != 0) {
                updateHomeColor()
            }
        }
    }

    private var ivBackTop: View? = null
    private var isRefreshAnimTint = true
    /**
     * The tint is applied at once only while the fragment is resumed. Otherwise the stored value
     * is applied by onResume.
     */
    fun setAnimTint(isTint: Boolean) {
        isRefreshAnimTint = isTint
        if (isResumed) {
            srl.setAnimTint(if (isRefreshAnimTint) roseRed else Color.WHITE)
        }
    }

    /**
     * Holds the grid's item count at the moment requestData switched to getDaTaoKeProduct. It is
     * added to that source's total so the end check covers both lists. For example, with 37 items
     * loaded and a total of 50, pages keep loading while itemCount < 87.
     */
    private var count8192 = 0
    /**
     * Always appends and never replaces, because it only continues a list that requestData already
     * filled. It requests page pageIndex of the "dataoke" source with page size 10. When no more
     * pages remain, it appends an empty Product() instead of enabling load-more.
     */
    private fun getDaTaoKeProduct() {
        productType = DA_TAO_KE
        request(
                FentuApplication.retrofit.getProductList(null,
                        null,
                        null,
                        null,
                        null,
                        "dataoke",
                        null,
                        null,
                        null,
                        null,
                        "real",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        pageIndex,
                        "10"),
                {
                    // Each product is tagged with DA_TAO_KE before being added. A null d or e in
                    // the response makes the !! throw inside the callback.
                    for (product in it.d!!) {
                        product.specialPid = DA_TAO_KE
                    }
                    productAdapter.addList(it.d!!)
                    pageIndex++
                    if (productAdapter.itemCount < it.e!!.total + count8192) {
                        rvProduct.needMore = true
                    } else {
                        productAdapter.addProduct(Product())
                    }
                })
    }

    /**
     * 查询用户的推荐商品
     */
    private fun loadLikeProduct(isFirst: Boolean = true) {
        // On the first call the page resets to 1 and the response replaces the grid. Later calls
        // move to the next page and append. Device id, encrypt and type fall back to empty strings
        // when deviceInfo is null.
        productType = TB_LIKE
        if (isFirst) {
            pageIndex = 1
        } else {
            pageIndex++
        }
        request(FentuApplication.retrofit.getProductList(null,
                null,
                null,
                null,
                null,
                "tb_like",
                null,
                null,
                null,
                null,
                null,
                null,
                deviceInfo?.id ?: "",
                deviceInfo?.encrypt ?: "",
                deviceInfo?.type ?: "",
                null,
                null,
                null,
                pageIndex), {
            for (product in it.d!!) {
                product.specialPid = TB_LIKE
            }
            if (isFirst) {
                productAdapter.refresh(it.d!!)
            } else {
                productAdapter.addList(it.d!!)
            }
            // Load-more stays enabled while fewer items are shown than the reported total.
            // Otherwise an empty Product() is appended.
            if (productAdapter.itemCount < it.e!!.total) {
                rvProduct.needMore = true
            } else {
                productAdapter.addProduct(Product())
            }
        })
    }

    /**
     * Scrolls the grid to the top, then both zeroes the behavior offset directly and expands the
     * bar with animation. Finally it recomputes the header color for the new position.
     */
    private fun backTop() {
        rvProduct.scrollToPosition(0)
        val layoutParams = bar_layout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior
        if (behavior is AppBarLayout.Behavior) {
            behavior.setTopAndBottomOffset(0)
        }
        bar_layout.setExpanded(true, true)
        updateHomeColor()
    }

    /**
     * Registers with EventBus only when not already registered, because onCreateView can run again
     * for the same instance while unregistering happens only in onDestroy. Registering twice would
     * throw.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        needRefresh = true
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        var view = inflater.inflate(R.layout.fragment_home_layout, null)
        adsAdapter = AdRecyclerAdapter(activity)
        rvAds = view.findViewById(R.id.rv_ads)
        rankView = view.findViewById(R.id.view_rank)
        productAdapter = ProductAdapter(info.page_title)
        view.rv_ads.layoutManager = LinearLayoutManager(view.context)
        view.rv_ads.adapter = adsAdapter
        adSupporter = AdSupporter(activity, adsAdapter, true, screenName)
        view.rv_products.adapter = productAdapter
        // Items of view type 1 take one of the two columns. Every other view type spans the full
        // width.
        view.rv_products.layoutManager = GridLayoutManager(view.context, 2).also {
            it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (productAdapter.getItemViewType(position) == 1) 1 else 2
                }
            }
        }
        view.rv_products.onLoadMoreListener = LoadMoreRecycleView.OnLoadMoreListener {
            when (productType) {
                TB_LIKE -> {
                    loadLikeProduct(false)
                }
                DA_TAO_KE -> {
                    getDaTaoKeProduct()
                }
                else -> {
                    // The retry count of 3 has no effect here, because requestData retries only
                    // for first pages.
                    requestData(false, 3)
                }
            }
        }
        rvProduct = view.rv_products
        whiteView = view.view_white
        // A pull is accepted only when canDoRefresh is true. onRefreshBegin forces needRefresh so
        // that refreshAll runs all of its requests.
        view.srl.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                return canDoRefresh
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                needRefresh = true
                isRefresh = true
                refreshAll()
            }
        })
        view.srl.canPull { can -> canDoRefresh = can }
        setupScrollView(view.bar_layout)

        view.iv_back_top.addOnClickListener { backTop() }
        ivBackTop = view.iv_back_top

        // For sortable channels, each order button gets its field and direction. The initial
        // orderParam is read at once, so the first requestData already sends an order. The change
        // listener is attached later, in onViewCreated.
        if (info.sortable) {
            view.ll_order_manager.setVisible()
            searchOrderManager = SearchOrderManager(
                    view.orderDefault,
                    view.orderPrice.also {
                        it.field = "preferential_price"
                        it.order = "asc"
                    },
                    view.orderSell.also {
                        it.field = "product_volume"
                        it.order = "desc"
                    },
                    view.orderMoney.also {
                        it.field = "commission"
                        it.order = "desc"
                    },
                    ""
            )
            orderParam = searchOrderManager!!.orderParam
        }
        view.rv_products.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only transitions into or out of the idle state are reported. For example,
                // dragging to settling is skipped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || lastScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    rvIdleListener(newState == RecyclerView.SCROLL_STATE_IDLE)
                    val layoutParams = view.bar_layout.layoutParams as CoordinatorLayout.LayoutParams
                    val behavior = layoutParams.behavior
                    if (behavior is AppBarLayout.Behavior) {
                        // Back-to-top animates only while the bar is fully collapsed; otherwise it
                        // stays hidden.
                        if (abs(view.bar_layout.totalScrollRange) == abs(behavior.topAndBottomOffset)) {
                            view.iv_back_top.doFloatAnim(newState == RecyclerView.SCROLL_STATE_IDLE)
                        } else {
                            view.iv_back_top.setGone()
                        }
                    }
                }
                lastScrollState = newState
            }
        })
        return view
    }


    /**
     * Matches the registration made in onCreateView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private var isRefresh = false
    /**
     * Runs only when a refresh is pending and the fragment is resumed. A request made while paused
     * stays pending until onResume calls this again. needRefresh is cleared right after the
     * requests are issued, not when they finish.
     */
    private fun refreshAll() {
        if (needRefresh && isResumed) {
            requestAd()
            queryRankTop3()
            searchShop()
            requestData(true, 0)
            needRefresh = false
        }
    }

    override fun getPageName(): String {
        // Appends screenName when set, otherwise the channel's page title.
        return if (screenName.isNotEmpty()) {
            super.getPageName() + screenName
        } else {
            super.getPageName() + info.page_title
        }
    }

    /**
     * 查询三个商品
     */
    private fun queryRankTop3() {
        // Hidden when the channel has no rank_cid. Otherwise it asks the "rank" source for page 1
        // with size 3. A response with fewer than three items hides the strip.
        if (info.rank_cid.isNullOrEmpty()) {
            rankView.setGone()
            return
        }
        request(FentuApplication.retrofit.getProductList(null,
                null,
                null,
                info.rank_cid,
                null,
                "rank",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                1,
                "3"), {
            if (it.d!!.size < 3) {
                view_rank.setGone()
                return@request
            }
            rankView.setVisible()
            // A fresh adapter and click listener are set on every successful response, so a
            // refresh replaces the earlier ones.
            rankView.iv_rank.addOnClickListener { ProductRankActivity.start(activity!!, info.rank_cid) }
            val rvTop3 = rankView.rv_rank_top_3
            val productAdapter = ProductAdapter(screenName).apply {
                uiType = "grid_three_rank"
            }
            rvTop3.adapter = productAdapter
            rvTop3.layoutManager = GridLayoutManager(rvTop3.context, 3)
            productAdapter.refresh(it.d!!)
        })
    }

    private fun requestAd() {
        // Without a screen name there are no ads and no white view.
        if (screenName.isBlank()) {
            whiteView.setGone()
            return
        }
        // On the index screen, when homeBgConfig is disabled, the banner gradient drives lastColor
        // and the header color, and the white view shows. When it is enabled, the configured color
        // is fixed and the gradient listener is removed. Every other screen reports roseRed.
        if (screenName.contains("fentu-index")) {
            if (!homeBgConfig.enabled) {
                adsAdapter?.setGradientListener(object : AdCommonBanner.GradientListener {
                    override fun onColorChane(color: Int) {
                        lastColor = color;
                        onColorChannelListener(color)
                    }
                })
                whiteView.setVisible()
            } else {
                lastColor = homeBgConfig.getBgColor()
                adsAdapter?.setGradientListener(null)
                whiteView.setGone()
            }
        } else {
            onColorChannelListener(roseRed)
        }
        // A successful response only sets the ad items. The other two callbacks end the
        // pull-to-refresh animation.
        request(FentuApplication.retrofit.getAdData(screenName), {
            adSupporter?.setItems(it.d!!)
        }, {
            stopRefresh()
        }, {
            stopRefresh()
        }, false)

    }

    /**
     * Returns early when the channel needs no products, or when the "taobao" source has an empty
     * title. For "pdd" without authorization it hides the skeleton, ends the refresh and shows the
     * auth header instead. The order goes out as "type,order", or empty when the channel is not
     * sortable. Page size is 20 for "pdd" and 10 otherwise, and '#' is removed from the title.
     */
    private fun requestData(isFirst: Boolean, needRetry: Int = 0) {
        if (!info.needProduct) {
            return
        }
        if (info.source == "taobao" && info.product_title.isEmpty()) {
            return
        }
        if (info.source == "pdd" && !getUserInfoSync().pdd_authorization) {
            productSkeleton.hide()
            stopRefresh()
            showPddAuth()
            return
        }
        productType = NORMAL
        if (isFirst) {
            pageIndex = 1
        } else {
            pageIndex++
        }
        val orderBy = if (orderParam != null) {
            "${orderParam!!.orderType},${orderParam!!.order}"
        } else {
            ""
        }
        val pageSize = if (info.source == "pdd") {
            "20"
        } else {
            "10"
        }
        request(FentuApplication.retrofit.getProductList(info.product_title.replace("#", ""),
                info.shop_id,
                info.platform_id,
                info.category_id,
                info.cat_id,
                info.source,
                info.channel_id,
                orderBy,
                info.start_price,
                info.end_price,
                null,
                info.flag,
                deviceInfo?.id ?: "",
                deviceInfo?.encrypt ?: "",
                deviceInfo?.type ?: "",
                null,
                info.tag_id,
                info.tag_name,
                pageIndex,
                pageSize), {
            if ("tb_like" == info.source) {
                for (product in it.d!!) {
                    product.specialPid = TB_LIKE
                }
            }
            // An empty first page is retried 200 ms later, up to three times, for example with
            // needRetry 0, then 1, 2 and 3. The retry path returns without stopRefresh, so the
            // refresh animation runs on. After the last attempt it shows the empty header and
            // recommendations.
            if (isFirst) {
                ll_order_manager.setVisible(info.sortable)
                if (it.d!!.isEmpty()) {
                    if (needRetry < 3) {
                        post(200) {
                            requestData(true, needRetry + 1)
                        }
                        return@request
                    } else {
                        productSkeleton.hide()
                        productAdapter.removeHeadView()
                        productAdapter.refresh(it.d!!)
                        showEmptyInfo()
                        stopRefresh()
                        return@request
                    }
                } else {
                    productSkeleton.hide()
                    productAdapter.removeHeadView()
                    productAdapter.refresh(it.d!!)
                    rvProduct.scrollToPosition(0)
                }

            } else {
                productAdapter.addList(it.d!!)
            }


            // Once the total is reached, channels with flag "8192" continue from page 1 of the
            // DaTaoKe source, with count8192 recording the current count. Other channels append an
            // empty Product().
            if (productAdapter.itemCount < it.e!!.total) {
                rvProduct.needMore = true
            } else {
                if (info.flag == "8192") {
                    pageIndex = 1
                    count8192 = productAdapter.itemCount
                    getDaTaoKeProduct()
                } else {
                    productAdapter.addProduct(Product())
                }
            }
            stopRefresh()
        }, {
        }, {
            // The third callback hides the skeleton when a first page was requested and always
            // ends the pull-to-refresh.
            if (isFirst) {
                productSkeleton.hide()
            }
            stopRefresh()
        })
    }

    private fun searchShop() {
        // Runs only for channels that show shops and users with taobao_authorization. An empty
        // shop name hides the card, while null falls back to the product title. It makes two
        // chained requests, and the card shows only after the second succeeds. Its click opens
        // that second response's commission_url.
        if ((info.showShop) && getUserInfoSync().taobao_authorization) {
            if ("" == searchShopName) {
                ll_shop_info.setGone()
                return
            }
            request(FentuApplication.retrofit.searchShop(searchShopName ?: info.product_title), {
                if (it.d!!.isEmpty()) {
                    ll_shop_info.setGone()
                    return@request
                }
                val product = it.d!![0]
                request(FentuApplication.retrofit.transformShopById(product.shop_id), { result ->
                    ll_shop_info.setVisible()
                    iv_store.loadImage(product.shop_icon)
                    tv_store_name.text = product.shop_name
                    ll_shop_info.addOnClickListener {
                        AlibcUtil.showUrl(activity, result.d!!.commission_url)
                    }
                }, error = {
                    ll_shop_info.setGone()
                })

            })
        }
    }

    /**
     * Writes the keyword into the shared info object, so later requests use it. The refresh runs
     * at once only if the fragment is resumed; otherwise it waits for onResume.
     */
    fun setKeyword(keyword: String, shopName: String? = null) {
        info.product_title = keyword
        searchShopName = shopName
        needRefresh = true
        refreshAll()
    }

    /**
     * Routes every offset change to checkState.
     */
    private fun setupScrollView(bar: AppBarLayout) {
        bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, offset: Int) {
                checkState(bar)
            }
        })
    }

    private fun showEmptyInfo() {
        // What happens depends on the host activity. A search screen hides the order bar, and both
        // search and home screens insert an empty-result header and load recommendations below it.
        // A shop detail screen or any other host gets nothing.
        when (activity) {
            is SearchActivity -> {
                ll_order_manager.setGone()
                val headView = rvProduct.inflate(R.layout.view_empty, false)
                headView.tv_empty.text = "没有搜索到结果\n看看为您推荐的商品吧!"
                headView.tv_like_lab.setVisible()
                productAdapter.insertHeadView(headView)
                loadLikeProduct()
            }
            is HomeActivity -> {
                val headView = rvProduct.inflate(R.layout.view_empty, false)
                headView.tv_empty.text = "暂时没有商品哦~~\n看看为您推荐的商品吧!"
                headView.tv_like_lab.setVisible()
                productAdapter.insertHeadView(headView)
                loadLikeProduct()
            }
            is ShopDetailActivity -> {

            }
        }
    }

    /**
     * Proceeds only when the user lacks taobao_authorization and the GUIDE preference equals
     * "GUIDE_SEARCH". It then acts only for one specific title with the "taobao" source inside
     * SearchActivity. The layout listener removes itself after the first call, so the guide shows
     * at most once per listener.
     */
    private fun showGuide(product: Product) {
        if (getUserInfoSync().taobao_authorization) {
            return
        }
        if (spGetString("GUIDE", "") != "GUIDE_SEARCH") {
            return
        }
        if (info.product_title == "心相印纸巾抽纸整箱家用实惠装餐巾纸面巾"
                && info.source == "taobao") {
            if (activity is SearchActivity) {
                rvProduct.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        (activity as SearchActivity).showGuide(product)
                        rvProduct.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }
    }

    /**
     * Puts an auth header above recommended products. A completed authorization reloads the first
     * page of the channel's own products.
     */
    private fun showPddAuth() {
        ll_order_manager.setGone()
        val headView = rvProduct.inflate(R.layout.view_pdd_auth, false)
        headView.tv_pdd_auth.addOnClickListener {
            PddProductControl.toPddAuth(activity!!) {
                requestData(true)
            }
        }
        productAdapter.insertHeadView(headView)
        loadLikeProduct()
    }

    /**
     * Color comes first, then any pending refresh, then the stored tint, which setAnimTint skips
     * while not resumed.
     */
    override fun onResume() {
        super.onResume()
        updateHomeColor()
        refreshAll()
        setAnimTint(isRefreshAnimTint)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new sort order replaces orderParam and reloads from the first page.
        searchOrderManager?.onChangedListener = object : SearchOrderManager.OnChangedListener {
            override fun onChanged(param: SearchOrderManager.OrderParam) {
                orderParam = param
                requestData(true, 0)
            }

        }
        // The skeleton is built only when products are needed. requestData returns before touching
        // productSkeleton in the other case, which keeps the lateinit field from being read
        // uninitialised. Without products the grid is hidden and the bar gets a fixed-content
        // behavior.
        if (info.needProduct) {
            val productSkeleton: SkeletonScreen = Skeleton.build(rvProduct).apply {
                skeletonLayout = R.layout.item_skeleton_product
                realAdapter = productAdapter
                show()
            }
            this.productSkeleton = productSkeleton
        } else {
            rvProduct.setGone()
            (view.bar_layout.layoutParams as CoordinatorLayout.LayoutParams).behavior = FixedContentBehavior()
        }

        // The version check runs only for the index screen hosted by HomeActivity.
        if (this.screenName.contains("fentu-index") && activity is HomeActivity) {
            (activity as HomeActivity).checkVersion()
        }
    }

    private fun stopRefresh() {
        // The completion animation plays only while the fragment is resumed and the layout is
        // refreshing. view!! requires the view to exist when this runs.
        isRefresh = false
        if (isResumed && view!!.srl.isRefreshing) {
            view!!.srl.startCompleteAnim()
        }
    }

    //<editor-fold desc="消息系统">
    private fun updateColorBannerHeightPercent(banner: View) {
        // The blend ratio is 1 minus the banner's visible height percent, so it is 0 when the
        // banner is fully visible and 1 when it is scrolled out. When homeBgConfig is enabled, the
        // fixed configured color is sent instead.
        if (!homeBgConfig.enabled) {
            onColorChannelListener(AdCommonBanner.blendColors(lastColor, roseRed, (1 - banner.getShowHeightPercent())))
        } else {
            onColorChannelListener(homeBgConfig.getBgColor())
        }
    }

    private fun updateHomeColor() {
        // Blending applies only when a banner exists in the ad list, the fragment is resumed and
        // the bar is not at offset 0. Otherwise lastColor is reported unchanged.
        val banner = rvAds.findViewById<View?>(R.id.banner)
        if (banner != null && isResumed && lastOffset != 0) {
            updateColorBannerHeightPercent(banner)
        } else {
            onColorChannelListener(lastColor)
        }
    }

    /**
     * Generic messages force a full refresh, which runs now or at the next onResume.
     */
    fun onEventMainThread(message: EventMessage) {
        needRefresh = true
        refreshAll()
    }

    fun onEventMainThread(event: DataRefreshEvent) {
        needRefresh = true
        refreshAll()
    }

    fun onEventMainThread(event: PaddingEvent) {
        // Adds the event's top padding to the back-to-top button's current padding.
        ivBackTop!!.setPadding(ivBackTop!!.getPaddingLeft(), ivBackTop!!.getPaddingLeft(), ivBackTop!!.getPaddingLeft(), event.topPadding + (ivBackTop!!.getPaddingTop()));
    }

    /**
     * Reloads only the ads and leaves needRefresh untouched.
     */
    fun onEventMainThread(event: AdRefreshEvent) {
        requestAd()
    }

    /**
     * String values stored in productType and in each product's specialPid.
     */
    companion object {
        const val NORMAL = "NORMAL"
        const val DA_TAO_KE = "DA_TAO_KE"
        const val TB_LIKE = "TB_LIKE"
    }
    //</editor-fold>
}
