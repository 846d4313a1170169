/*
 * Runs paged product searches for a keyword and shows them two per row in a pull-to-refresh list,
 * with an error view that retries on tap and an empty view per search type. search records the
 * keyword and type and starts page 1; pulling down reloads page 1, pulling up fetches the next
 * page, and a sort change in the filter bar reloads page 1 with the new order. request,
 * requesting, pageCount and dataList are shared between these entry points and the request
 * callbacks. Every type is sent to the same product search URL, and search does nothing until
 * setSearchType has set a type.
 */
package com.seldalor.search.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.fentu.R;
import com.seltanor.guadou.FentuApplication;
import com.seltanor.guadou.entity.Extra;
import com.seltanor.guadou.entity.ProductListEntity;
import com.seltanor.guadou.entity.ProductListItem;
import com.seltanor.guadou.model.ProductsData;
import com.seldalor.activity.ApiUrls;
import com.seldalor.activity.AppInitializer;
import com.seldalor.activity.BaseRequestCallback;
import com.seldalor.activity.LogoutEvent;
import com.seldalor.activity.ProductPairItem;
import com.seldalor.activity.SearchHistoryManager;
import com.seldalor.activity.SearchProductAdapter;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.view.ExceptionView;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.search.GoodSortType;
import com.seldalor.search.enums.SearchType;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchResultView extends RelativeLayout implements PullToRefreshBase.OnRefreshListener<ListView> {

    public interface OnResultListener {
        public void onResultReady();
    }

    private Context context;

    private SearchType searchType;
    private OnResultListener resultListener;
    /**
     * Set by search together with keyWords; read by SearchLayoutNew to restore the previous
     * results.
     */
    private SearchType lastSearchType;
    private String keyWords;

    private int topPadding = 0;

    private PullToRefreshWithNoDataView pullToRefreshView;
    private FilterBarView filterBar;
    private ExceptionView exceptionView;
    private LinearLayout resultListRoot;
    private LinearLayout emptyLayout;
    private NoDataView noDataView;

    private GoodSortType sortType = GoodSortType.COMPREHENSVIE;

    protected List<Object> dataList;
    private SearchProductAdapter resultAdapter;
    /**
     * Number of pages loaded so far; the next request asks for pageCount + 1.
     */
    private int pageCount = 0;
    Extra extra;

    public interface OnProductResListener {
        void onProductResLoaded();
    }

    private OnProductResListener productResListener;

    View.OnClickListener emptyClickListener;

    public SearchResultView(Context context) {
        super(context);
        this.context = context;
        dataList = new ArrayList<Object>();
        init();
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        dataList = new ArrayList<Object>();
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    }

    /**
     * Needs an Activity context: the host window is switched to pan mode for the life of this
     * view, and onDetachedFromWindow puts it back to unspecified. Then inflates the layout and
     * wires the error view, filter bar and pull-to-refresh list.
     */
    private void init() {
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        inflate(context, R.layout.layout_search_result, this);
        exceptionView = (ExceptionView) findViewById(R.id.exceptionView);
        exceptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view retries from page 1.
                requestProducts(true);
            }
        });
        emptyLayout = (LinearLayout) findViewById(R.id.emptyLl);
        noDataView = ((NoDataView) findViewById(R.id.llNoData));
        resultListRoot = (LinearLayout) findViewById(R.id.resultListRoot);

        filterBar = (FilterBarView) findViewById(R.id.resultFilterBar);
        filterBar.setOnFilterBarClickListener(new FilterBarView.SortTypeChangeListener() {
            @Override
            public void onSortTypeChange(GoodSortType sortType) {
                // A new sort order discards loaded pages and starts again at page 1.
                SearchResultView.this.sortType = sortType;
                requestProducts(true);
            }
        });
        filterBar.refreshSortType(sortType);
        pullToRefreshView = (PullToRefreshWithNoDataView) findViewById(R.id.pullToRefreshWithNoDataView);
        pullToRefreshView.setPopWindowVisible(false);
        // Both pull directions start enabled; updatePagingMode narrows this after the last page.
        pullToRefreshView.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
        resultAdapter = new SearchProductAdapter(getContext());
        pullToRefreshView.getPullRefreshView().setAdapter(resultAdapter);
        pullToRefreshView.setOnRefreshListener(this);
    }

    public void setSearchType(SearchType type) {
        // An in-flight request is cancelled only on an actual type change, so setting the same
        // type again keeps it running.
        if (searchType != null && !searchType.equals(type) && request != null && requesting) {
            request.cancelRequest();
            requesting = false;
        }
        searchType = type;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        requestProducts(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        requestProducts(false);
    }

    /**
     * The keyword is URL-encoded as UTF-8, so "red shoe" is sent as "red+shoe", and it is left out
     * when empty; order comes from sortType.getKey().
     */
    private Map<String, String> buildParams(int pageNo) {
        Map<String, String> pamars = new HashMap<String, String>();
        if (!TextUtils.isEmpty(keyWords)) {
            try {
                pamars.put("product_title", URLEncoder.encode(keyWords, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        pamars.put("page", String.valueOf(pageNo));
        pamars.put("page_size", String.valueOf(AppInitializer.PAGE_SIZE));
        pamars.put("order", sortType.getKey());
        return pamars;
    }

    IBusinessRequest request;
    private boolean requesting;

    public void search(String keywords) {
        // The error view and any running request are cleared even when the call then returns early
        // for a missing type or empty keywords.
        exceptionView.setVisibility(GONE);
        if (requesting && request != null) {
            request.cancelRequest();
            requesting = false;
        }
        if (searchType == null || TextUtils.isEmpty(keywords)) {
            return;
        }
        // History is saved before the request, so it records the keyword even if loading fails.
        SearchHistoryManager.saveHistory(context, searchType.getTypeName(getContext()),
                keywords);
        keyWords = keywords;
        // keyWords and lastSearchType are set together only here; pull-ups, retries and sort
        // changes reuse keyWords.
        lastSearchType = searchType;
        requestProducts(true);
    }

    public SearchType getLastSearchType() {
        return lastSearchType;
    }

    public String getSearchKeyWords() {
        return keyWords;
    }


    public void setOnProductResListener(OnProductResListener listener) {
        this.productResListener = listener;
    }

    /**
     * refresh resets pageCount so the request asks for page 1; otherwise it asks for the page
     * after those loaded. Example: after two successful pages pageCount is 2, so a pull-up
     * requests page 3.
     */
    public void requestProducts(final boolean refresh) {
        if (refresh) {
            pageCount = 0;
        }

        Map<String, String> pamars = buildParams(pageCount + 1);

        BaseRequestCallback iRequestCallback = new BaseRequestCallback(FentuApplication.getContext(),
                ProductListEntity.class, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // pageCount rises only on success, so a failed pull-up asks for the same page
                // again.
                SearchResultView.this.requesting = false;
                // 加载了多少页.
                SearchResultView.this.pageCount++;
                ProductListEntity productListEntity = (ProductListEntity) requestResult;
                SearchResultView.this.handleResult(productListEntity, refresh);
                return super.onRequestSuccess(requestResult);
            }

            @Override
            public boolean onRequestError(int nTag, String msg) {
                // Request errors, general errors and session expiry all end in the error view;
                // only success reaches handleResult.
                SearchResultView.this.onRequestFailed(msg);
                return super.onRequestError(nTag, msg);
            }

            @Override
            public void onError(int msgCode, String msg) {
                SearchResultView.this.onRequestFailed(msg);
                super.onError(msgCode, msg);
            }

            @Override
            public void onSessionExpired(JSONObject jsonObject) {
                SearchResultView.this.onRequestFailed(null);
                super.onSessionExpired(jsonObject);
            }
        };
        // A fresh request object is fetched for each call and replaces the field, so cancelling
        // targets only the latest one.
        request = RequestManager.getRequest(FentuApplication.getContext(), "SearchResult");
        requesting = true;
        request.startRequest(
                0,
                ApiUrls.getSearchProductUrl(), pamars,
                iRequestCallback);
    }

    /**
     * Stops the refresh spinner before the error view replaces the list; msg is not shown.
     */
    private void onRequestFailed(String msg) {
        requesting = false;
        pullToRefreshView.getPullRefreshView().onRefreshComplete();
        showErrorView();
    }

    /**
     * resultListener fires first, so the layout flips to the results page for every success, even
     * with a null entity, which only reveals the list and leaves the rows unchanged. A refresh
     * empties the rows before new ones are added; a load-more appends.
     */
    private void handleResult(ProductListEntity productListEntity, boolean refresh) {
        if (resultListener != null) {
            resultListener.onResultReady();
        }
        if (productListEntity == null) {
            showResultView();
            return;
        }
        if (dataList == null) {
            dataList = new ArrayList<Object>();
        } else {
            if (refresh && dataList.size() > 0) {
                dataList.clear();
            }
        }

        extra = productListEntity.getExtra();
        ArrayList<ProductListItem> products = productListEntity.data;

        // Fill the empty right slot of the last row first
        if (products != null && products.size() > 0 && dataList.size() > 0) {
            // For example, a first page of 5 products leaves rows (1,2), (3,4), (5,empty); if that
            // last row is a ProductPairItem, the next page's first product fills its right slot
            // and is removed from products before pairing.
            if (dataList.get(dataList.size() - 1) instanceof ProductPairItem) {
                ProductsData productsData = (ProductsData) dataList.get(dataList.size() - 1);
                if (productsData.mRightStrickSelectProductItem == null) {
                    productsData.mRightStrickSelectProductItem = products.get(0);
                    products.remove(0);
                }
            }
        }

        if (products != null && products.size() != 0) {
            // Two products per row
            for (int i = 0; i < products.size(); i++) {
                ProductsData productData = new ProductsData();
                productData.mLeftStrickSelectProductItem = products.get(i);
                // Takes i+1 as the right item and skips past it; an odd count leaves the final
                // right slot empty, e.g. 3 products give (0,1) and (2,empty).
                if ((i + 1) <= products.size() - 1) {
                    i++;
                    productData.mRightStrickSelectProductItem = products.get(i);
                }
                dataList.add(productData);
            }

            showResultView();
            if (productResListener != null) {
                productResListener.onProductResLoaded();
            }
            updateListView();
        } else {
            // An empty page still updates paging; the empty view appears only when no rows exist
            // at all, so an empty pull-up keeps the earlier results.
            updateListView();
            if (dataList.isEmpty()) {
                showEmptyView();
            }
        }
    }

    private void updateListView() {
        pullToRefreshView.hideDefineView();
        pullToRefreshView.getPullRefreshView().onRefreshComplete();
        resultAdapter.setDataList(dataList, true);
        if (extra != null) {
            BaseExtra baseExtra = new BaseExtra();
            // Total, pages loaded and page size go to BaseExtra, whose isLastPage decides whether
            // pull-up stays enabled; without extra both directions stay enabled.
            baseExtra.setTotal("" + extra.getTotal());
            baseExtra.setPage("" + pageCount);
            baseExtra.setPageSize("" + AppInitializer.PAGE_SIZE);
            updatePagingMode(baseExtra);
        } else {
            pullToRefreshView.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void updatePagingMode(BaseExtra response) {
        // When isLastPage reports true, only pull-down remains and the list is marked all loaded;
        // otherwise pull-up is re-enabled.
        if (response == null || !response.isLastPage()) {
            pullToRefreshView.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
            pullToRefreshView.getPullRefreshView().setAllLoaded(false);

        } else {
            pullToRefreshView.getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            pullToRefreshView.getPullRefreshView().setAllLoaded(true);

        }
    }


    /**
     * showResultView, showErrorView and showEmptyView each leave exactly one of the list, error
     * view and empty layout visible.
     */
    private void showResultView() {
        exceptionView.setVisibility(GONE);
        resultListRoot.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(GONE);
    }

    private void showErrorView() {
        exceptionView.setVisibility(VISIBLE);
        resultListRoot.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
    }

    private void showEmptyView() {

        exceptionView.setVisibility(GONE);
        resultListRoot.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyLayout.setPadding(0, topPadding, 0, 0);
        // searchType picks the empty message; only Product adds a button, whose listener is
        // created once and posts a LogoutEvent on EventBus.
        switch (searchType) {
            case Product:
                if (null == emptyClickListener) {
                    emptyClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new LogoutEvent());
                        }
                    };
                }
                noDataView.setText(R.string.no_search);
                noDataView.setButtonOnClickListener(emptyClickListener);
                break;
            case Brand:
            case Promotion:
                noDataView.setText(R.string.no_search);
                break;
            case Shop:
                noDataView.setText("未找到符合的卖家，请重新搜索");
                break;
            case User:
                noDataView.setText("未找到符合的用户，请重新搜索");
                break;
            case Dynamic:
                noDataView.setText("未找到符合的小蜜圈，请重新搜索");
                break;
            default:
                break;
        }
    }

    public void setOnResultListener(OnResultListener listener) {
        this.resultListener = listener;
    }
}
