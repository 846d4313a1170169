/*
 * Shows one shop's header details and a paged list of its products with pull-to-refresh. Pulling
 * down reloads the shop details and the first product page. Pulling up loads the page after
 * mPageIndex, and changing the sort reloads page one. After each response the list is rebuilt from
 * mDatas, and the server's page info decides whether pulling up stays enabled.
 */
package com.seltanor.guadou;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.fentu.R;
import com.seltanor.guadou.adapter.ShopsProductsAdapter;
import com.seltanor.guadou.entity.Extra;
import com.seltanor.guadou.entity.ProductListEntity;
import com.seltanor.guadou.entity.ShopDetailEntity;
import com.seldalor.activity.ApiUrls;
import com.seldalor.activity.ProductRequestCallback;
import com.seldalor.activity.ProductListRequestCallback;
import com.seldalor.activity.AppInitializer;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.search.GoodSortType;
import com.seldalor.search.view.FilterBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopDetialActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    public View mRootView;
    private final String TAG = "ShopDetialActivity";
    private ShopsProductsAdapter mAdapter;
    @ViewInject(R.id.pullToRefreshWithNoDataView)
    private PullToRefreshWithNoDataView mLvContainer;
    /**
     * Number of the last product page loaded, updated only when a page request succeeds.
     */
    private int mPageIndex = 0;
    /**
     * Shop id from the "data" extra, sent as platform_id in both the detail and product requests.
     */
    private String mShopId;
    protected List<Object> mDatas = new ArrayList<>();
    private FilterBarView.SortTypeChangeListener mFilterBarClickListener;
    /**
     * Current sort, sent as the "order" parameter; starts at COMPREHENSVIE.
     */
    private GoodSortType mGoodSortType = GoodSortType.COMPREHENSVIE;
    /**
     * Paging info from the latest product response; onDataChanges uses it to decide whether more
     * pages exist.
     */
    Extra mBaseExtra;

    @Override public void initTopView() {
        mCommonTitle.showBackButton();
        mCommonTitle.setTitle("商家详情");
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.removeContentView();
        mRootView = View.inflate(this, R.layout.fragment_shop_layout, null);
        ViewUtils.inject(this, mRootView);
        this.addContentView(mRootView);
        this.setContentBackground(R.color.activity_bg);
        mShopId = getIntent().getStringExtra("data");
        initViews();
    }

    private void initViews() {
        mLvContainer.setPopWindowVisible(false);
        // Both pull directions start enabled; onDataChanges narrows this once a response shows the
        // last page.
        mLvContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new ShopsProductsAdapter(this);
        mLvContainer.getPullRefreshView().setAdapter(mAdapter);
        mLvContainer.setOnRefreshListener(this);

        // The list is put into its refreshing state 50 ms after setup instead of directly in
        // onCreate.
        FentuApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLvContainer.getPullRefreshView().setRefreshing();
            }
        }, 50);
    }

    /**
     * Requests the shop details, then the first product page 150 ms later.
     */
    private void request() {
        requestShopDetail();
        FentuApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData(true);
            }
        }, 150);
    }

    private void requestShopDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("platform_id", mShopId);
        RequestManager.getRequest(FentuApplication.getContext()).startRequest(0,
                ApiUrls.getShopDetailUrl(), params, new ProductRequestCallback(FentuApplication.getContext(), ShopDetailEntity.class, false,false) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult data) {
                        if (data != null && data instanceof ShopDetailEntity) {
                            ShopDetailEntity entity = (ShopDetailEntity) data;
                            // Only the adapter keeps the shop details; nothing happens on error
                            // beyond the base callback.
                            mAdapter.setShopDetailEntity(entity);
                        }
                        return false;
                    }    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);

                    }

                });

    }

    /**
     * Stops the refresh indicator and hands the adapter every loaded item, the section label and
     * the sort listener.
     */
    private void onDataChanges() {
        mLvContainer.hideDefineView();
        mLvContainer.getPullRefreshView().onRefreshComplete();
        mAdapter.setData(mDatas, true, getString(R.string.shop_product_label), mFilterBarClickListener);
        if (mBaseExtra != null) {
            // Rebuilds paging info from the server total, the current page and PAGE_SIZE, so
            // isLastPage can tell whether the loaded pages cover the total.
            BaseExtra mExtra = new BaseExtra();
            mExtra.setTotal(mBaseExtra.getTotal() + "");
            mExtra.setPage(mPageIndex + "");
            mExtra.setPageSize(AppInitializer.PAGE_SIZE + "");
            handlBaseExtraInfo(mExtra);
        } else {
            mLvContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * On the last page only pull-down stays available; otherwise both directions are enabled.
     */
    private void handlBaseExtraInfo(BaseExtra extra) {
        if (extra != null && extra.isLastPage()) {
            mLvContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mLvContainer.getPullRefreshView().a(true);
        } else {
            mLvContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
            mLvContainer.getPullRefreshView().a(false);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        request();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestData(false);
    }

    public void requestData(final boolean isFirst) {
        // A first load counts from zero pages; a pull-up continues from the last loaded page, for
        // example mPageIndex 2 requests page 3 and sets mPageIndex to 3 on success.
        final int loadedPages = isFirst ? 0 : mPageIndex;
        Map<String, String> params = packParams(loadedPages + 1);
        ProductListRequestCallback mRequestCallback = new ProductListRequestCallback(FentuApplication.getContext(),
                ProductListEntity.class, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult data) {
                // A failed request leaves mPageIndex unchanged, so the next pull-up asks for the
                // same page again.
                mPageIndex = loadedPages + 1;
                ProductListEntity bean = (ProductListEntity) data;
                onProductDataRes(isFirst, bean);
                return super.onRequestSuccess(data);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                onGetDatasError(errorMsg);
                super.onError(errorCode, errorMsg);
            }
        };
        RequestManager.getRequest(FentuApplication.getContext(), TAG).startRequest(0, ApiUrls.getShopProductListUrl(),
                params, mRequestCallback);
    }

    /**
     * A null response is ignored; a first-page response replaces the list and a later page appends
     * to it.
     */
    private void onProductDataRes(boolean isFirst, ProductListEntity bean) {
        if (bean == null) {
            return;
        }
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        } else {
            if (isFirst) {
                mDatas.clear();
            }
        }

        // The sort listener is created once and passed to the adapter; a sort change stores the
        // new type and reloads page one, and the old items stay until that response clears them.
        if (mFilterBarClickListener == null) {
            mFilterBarClickListener = new FilterBarView.SortTypeChangeListener() {

                @Override
                public void onSortTypeChange(GoodSortType type) {
                    DebugLog.d(TAG, "onSortTypeChange : " + type.toString());
                    mGoodSortType = type;
                    requestData(true);
                }
            };
        }
        mBaseExtra = bean.getExtra();
        mDatas.addAll(bean.data);
        onDataChanges();
    }

    /**
     * Builds the product-list query for page curIndex with the shop id, page size and, when set,
     * the sort key.
     */
    private Map<String, String> packParams(int curIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("page", curIndex + "");
        params.put("page_size", AppInitializer.PAGE_SIZE + "");
        params.put("platform_id", mShopId);
        if (mGoodSortType != null) {
            params.put("order", mGoodSortType.getKey());
        }
        return params;
    }

    /**
     * Stops the refresh indicator and re-enables both pull directions so the user can retry.
     */
    private void onGetDatasError(String errorMsg) {
        mLvContainer.getPullRefreshView().onRefreshComplete();
        mLvContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
        mLvContainer.getPullRefreshView().a(false);
    }

}
