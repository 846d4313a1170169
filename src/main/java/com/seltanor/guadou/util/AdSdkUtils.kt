/*
 * Connects the ad SDK to the app's product catalogue. initAdSdk hands AdImageLoader click
 * handling, image display and two renderers. The recycler renderer reads an ad item's link query
 * and passes the values to initProductRv. initProductRv fills a LoadMoreRecycleView grid from
 * getProductList and uses the view's tag as the last loaded page number. Product lists and pages
 * are cached per channel, product ids and order, and ad data per screen name, in process-wide maps
 * that persist until clearProductListCache empties all three.
 */
package com.seltanor.guadou.util

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.adapter.FakeViewHolder
import com.seltanor.guadou.adapter.ProductAdapter
import com.seltanor.guadou.analysis.onAnalysisEvent
import com.seltanor.guadou.comm.bean.SeltanorList
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Extra
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.global.checkLogin
import com.seltanor.guadou.global.isFreeBill
import com.seltanor.guadou.view.LoadMoreRecycleView
import com.seldalor.active.ActiveAdView
import com.seldalor.activity.AdClickListener
import com.seldalor.activity.AdImageDisplayer
import com.seldalor.activity.AdImageLoader
import com.seldalor.activity.AdRecyclerRenderer
import com.seldalor.activity.AdViewRenderer
import com.seldalor.activity.PageLinkManager
import com.seldalor.ad.entity.AdChannel
import com.seldalor.ad.entity.AdDataItem
import com.seldalor.ad.entity.AdRecordItem

object AdSdkUtils {
    /**
     * Ad data keyed by screen name; the view renderer fills it after a fetch, so later binds of
     * the same screen reuse it without a request.
     */
    private var adsCache = hashMapOf<String, List<AdDataItem>>()
    /**
     * Keyed by channelId, productIds and order joined with no separator; holds the adapter's list
     * as it stood after the last page was added.
     */
    private var productListCache = hashMapOf<String, List<Product>>()
    /**
     * Last page loaded for the same key; it is restored into the view's tag so load-more continues
     * after the cached pages.
     */
    private var productPageCache = hashMapOf<String, Int>()

    /**
     * One page of a channel's products with type fixed to "channel"; next is passed as the first
     * callback of request and receives the whole response.
     */
    fun getProductList(page: Int, pageSize: String, channelId: String, productIds: String, order: String, next: (SeltanorList<Product, Extra>) -> Unit) {
        FentuApplication.retrofit.getProductList(
                type = "channel",
                channelId = channelId,
                order = order,
                productId = productIds,
                page = page,
                size = pageSize
        ).request({ next(it) })
    }

    /**
     * spanCount selects both the grid columns and the adapter's uiType: 1 gives horizontal, 3
     * gives grid_three, any other value gives grid_two.
     */
    fun initProductRv(path: String, recyclerView: LoadMoreRecycleView, spanCount: Int, channelId: String, pageSize: Int, productIds: String, order: String) {
        // In the uncached path the tag stays 0 until the first page arrives, so a load-more fired
        // before then computes page 0 + 1 = 1.
        recyclerView.tag = 0

        // 设置RecyclerView的布局管理器
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, spanCount)
        recyclerView.isNestedScrollingEnabled = false  // 禁用嵌套滚动功能

        // 设置加载更多的监听器
        recyclerView.onLoadMoreListener = object : LoadMoreRecycleView.OnLoadMoreListener {
            // The next page is the tag plus one, so tag 3 requests page 4; if the tag cannot be
            // parsed, the increment is skipped and page 1 is requested.
            override fun onLoadMore() {
                // 安全地获取页码并增加
                var page = 1
                try {
                    page = recyclerView.tag.toString().toInt()
                    page += 1
                } catch (e: Exception) {
                    // 忽略异常，使用默认值1
                }

                // 加载更多商品数据
                getProductList(page, pageSize.toString(), channelId, productIds, order) {
                    // The tag advances only when a page response is applied here, which keeps the
                    // page number in step with what the adapter holds.
                    if (recyclerView.adapter is ProductAdapter) {
                        val adapter = recyclerView.adapter as ProductAdapter
                        recyclerView.tag = page

                        // 将新的商品列表添加到适配器中
                        adapter.addList(it.d!!)

                        // 如果当前数量小于期望数量，需要更多加载
                        if (adapter.itemCount < it.e!!.total) {
                            // needMore is raised while the adapter holds fewer items than the
                            // reported total, e.g. 40 of 45.
                            recyclerView.needMore = true
                        }

                        // 缓存商品列表
                        productListCache[channelId + productIds + order] = adapter.productList
                        productPageCache[channelId + productIds + order] = page

                    }
                }
            }
        }

        // 初始化适配器
        if (productListCache[channelId + productIds + order] != null) {
            val adapter = ProductAdapter(path).apply {
                uiType = 
                    when (spanCount) {
                        1 -> "horizontal"    // 横向滚动
                        3 -> "grid_three"    // 三列
                        else -> "grid_two"   // 默认两列
                    }
                
            }
            adapter.refresh(productListCache[channelId + productIds + order]!!)
            // Falls back to page 1 when a list is cached without a page entry.
            recyclerView.tag = productPageCache[channelId + productIds + order] ?: 1
            recyclerView.adapter = adapter
        } else {
            val adapter = ProductAdapter(path).apply {
                uiType = 
                    when (spanCount) {
                        1 -> "horizontal"
                        3 -> "grid_three"
                        else -> "grid_two"
                    }
                
            }
            // 获取初始商品数据
            getProductList(1, pageSize.toString(), channelId, productIds, order) {
                // The tag moves from 0 to 1 only once the first page has arrived.
                recyclerView.tag = 1
                adapter.refresh(it.d!!)

                // 如果初始数量小于期望数量，需要更多加载
                if (adapter.itemCount < it.e!!.total) {
                    recyclerView.needMore = true
                }

                productListCache[channelId + productIds + order] = adapter.productList
                productPageCache[channelId + productIds + order] = 1
            }
            // The adapter is attached immediately and stays empty until the first page refreshes
            // it.
            recyclerView.adapter = adapter
        }
    }
    /**
     * Clearing the ad cache as well means the next bind of each screen fetches its ad data again.
     */
    fun clearProductListCache() {
        productListCache.clear()
        productPageCache.clear()
        adsCache.clear()
    }

    /**
     * Registers callbacks with the ad SDK: clicks open links through PageLinkManager, images go
     * through the app's loaders, and two renderers inflate and fill ad views.
     */
    fun initAdSdk(context: Context) {
        AdImageLoader.initialize(context, object : AdClickListener {
            override fun onAdItemClick(v: View?, item: AdRecordItem?) {
                // Items with an empty scheme are ignored.
                if (v != null && item != null && item.haimiScheme.isNotEmpty()) {
                    // Items whose uniqueCode contains either listed marker need login and open
                    // nothing when checkLogin fails. With isFreeBill they open the item's own
                    // scheme, otherwise a fixed in-app page, and both paths log uniqueCode.
                    if (item.uniqueCode != null && (item.uniqueCode.contains("新人0元购") || item.uniqueCode.contains("新人免单"))) {
                        if (v.context.checkLogin()) {
                            if (isFreeBill) {
                                PageLinkManager.getInstance().openPageLink(v.context, item.haimiScheme)
                                v.onAnalysisEvent(item.uniqueCode)
                            } else {
                                PageLinkManager.getInstance().openPageLink(v.context, "fentu://activeShare")
                                v.onAnalysisEvent(item.uniqueCode)
                            }
                        }
                    } else {
                        PageLinkManager.getInstance().openPageLink(v.context, item.haimiScheme)
                        v.onAnalysisEvent(item.uniqueCode)
                    }
                }
            }

            override fun onAdChannelClick(v: View?, channel: AdChannel?) {
                if (v != null && channel != null) {
                    PageLinkManager.getInstance().openPageLink(v.context, channel.moreLink)
                }
            }

            // Show events are ignored.
            override fun onAdItemShow(v: View?, item: AdRecordItem?) {}
        }, object : AdImageDisplayer {
            // Items whose uniqueCode contains one of the two markers load with a marker-specific
            // placeholder and no cross-fade. Other items, and any non-item path (taken through
            // toString), cross-fade over a white placeholder.
            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                if (path is AdRecordItem) {
                    if (path.uniqueCode != null && path.uniqueCode.contains("粉吧")) {
                        loadImage(imageView, path.pictureWebpFirst, R.drawable.bg_white_4_corner_8dp_height75)
                    } else if (path.uniqueCode != null && path.uniqueCode.contains("任务中心")) {
                        loadImage(imageView, path.pictureWebpFirst, R.drawable.bg_user_ad)
                    } else {
                        loadImageWithCrossFadeAnim(imageView, path.pictureWebpFirst, R.drawable.white)
                    }
                } else {
                    loadImageWithCrossFadeAnim(imageView, path.toString(), R.drawable.white)
                }
            }

            // Corner radius is truncated to an int, so 7.9 becomes 7.
            override fun displayImage(context: Context, path: Any, imageView: ImageView, corner: Float) {
                if (path is AdRecordItem) {
                    loadImageWithRound(imageView, path.pictureWebpFirst, corner.toInt())
                } else {
                    loadImageWithRound(imageView, path.toString(), corner.toInt())
                }

            }
        })
        // The ad view renderer inflates view_adsview and fills its ActiveAdView from the cache or
        // a fetch keyed by screen name.
        AdImageLoader.registerRenderer(object : AdViewRenderer {
            override fun generateView(parent: ViewGroup): View {
                return LayoutInflater.from(parent.context).inflate(R.layout.view_adsview, parent, false)
            }

            override fun bindHolder(view: View): RecyclerView.ViewHolder {
                return FakeViewHolder(view)
            }

            override fun updateView(holder: RecyclerView.ViewHolder, data: AdDataItem) {
                // The screen name comes from the first record's first attribute entry.
                val screenName = data.records[0].TabContentAttr[0].screen_name
                if (adsCache[screenName] != null) {
                    (holder.itemView as ActiveAdView).setData(adsCache[screenName]!!)
                } else {
                    // On a response the data is cached before being set, so later binds of this
                    // screen skip the request.
                    FentuApplication.retrofit.getAdData(screenName).request({
                        adsCache[screenName] = it.d!!
                        (holder.itemView as ActiveAdView).setData(it.d!!)
                    }, {

                    }, {

                    })
                }

            }
        })
        // The recycler renderer inflates view_recycleview and turns each ad item into arguments
        // for initProductRv.
        AdImageLoader.registerRecyclerRenderer(object : AdRecyclerRenderer {
            override fun generateView(parent: ViewGroup): View {
                return LayoutInflater.from(parent.context).inflate(R.layout.view_recycleview, parent, false)
            }

            override fun bindHolder(view: View): RecyclerView.ViewHolder {
                return FakeViewHolder(view)
            }

            override fun updateView(holder: RecyclerView.ViewHolder, data: AdDataItem) {
                // ProductLoadMore items first get a scheme built from their attributes. Missing
                // num, sort_field or sort_type default to 50, product_id and desc, so the built
                // order reads "product_id,desc". The scheme is then parsed like every other
                // type's.
                if (data.type == "ProductLoadMore") {
                    val pageSize = data.records[0].TabContentAttr[0].num ?: "50"
                    val sortField = data.records[0].TabContentAttr[0].sort_field ?: "product_id"
                    val sortType = data.records[0].TabContentAttr[0].sort_type ?: "desc"
                    data.records[0].haimiScheme = "fentu://productList?channel_id=" + data.records[0].TabContentAttr[0].channel_id + "&productIds=" + data.records[0].TabContentAttr[0].product_ids + "&Pagesize=" + pageSize + "&order=" + sortField + "," + sortType
                }

                // Missing query values fall back to defaults: channel_id and productIds to "",
                // order to product_id,desc, and Pagesize to 50, which is also used when Pagesize
                // is not a number, e.g. "abc".
                val parseUrl = Uri.parse(data.records[0].haimiScheme)
                val channelId = parseUrl.getQueryParameter("channel_id") ?: ""
                val order = parseUrl.getQueryParameter("order") ?: "product_id,desc"
                val pageSize = try {
                    parseUrl.getQueryParameter("Pagesize")?.toInt() ?: 50
                } catch (e: Exception) {
                    50
                }
                val productIds = parseUrl.getQueryParameter("productIds") ?: ""
                // The two named types fix 3 or 2 columns; any other type parses the columns
                // attribute and uses 2 if parsing fails.
                val spanCount = when (data.type) {
                    "Col3ChannelProductListNoPage" -> 3
                    "Col2ChannelProductList" -> 2
                    else -> try {
                        data.records[0].TabContentAttr[0].columns.toInt()
                    } catch (e: Exception) {
                        2
                    }
                }
                // Falls back to the fixed path label when there are no records or the first record
                // has no uniqueCode.
                val productPath = if (data.records != null && data.records.isNotEmpty() && data.records.size > 0) {
                    data.records[0].uniqueCode ?: "专题页商品列表"
                } else {
                    "专题页商品列表"
                }
                LogUtils.logi("product path = $productPath")
                // rv_products inside the holder's view receives the grid, and its cache key comes
                // from the parsed channel, ids and order.
                initProductRv(productPath, holder.itemView.findViewById(R.id.rv_products), spanCount, channelId, pageSize, productIds, order)
            }
        })
    }
}
