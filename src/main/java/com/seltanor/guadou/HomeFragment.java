/*
 * Shows a pull-to-refresh product list with ads, either as the general home feed or, when setDatas
 * supplies a non-empty activity id, as that channel's list under a title bar instead of the search
 * bar. A pull-down runs request, which sets the top bar, loads ads through AdSupporter and fetches
 * page 1; a pull-up fetches only the next product page. refreshListFirst puts the list into its
 * refreshing state after a delay, once after view creation and again after each setDatas call.
 * Each successful product response is folded into mDatas as a title row plus two-product rows,
 * given to the shared ProductAdapter, and the pull mode is then set from the page counters.
 */
package com.seltanor.guadou;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.fentu.R;
import com.seltanor.guadou.entity.ActProductListEntity;
import com.seltanor.guadou.entity.Extra;
import com.seltanor.guadou.entity.ProductListEntity;
import com.seltanor.guadou.entity.ProductListItem;
import com.seltanor.guadou.model.ProductsData;
import com.seldalor.activity.AdSupporter;
import com.seldalor.activity.ListRequestCallback;
import com.seldalor.activity.ApiUrls;
import com.seldalor.activity.DrawableHelper;
import com.seldalor.activity.ProductAdapter;
import com.seldalor.activity.AppInitializer;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.fragment.BaseFragment;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.search.activity.SearchFragmentActivity;
import com.seldalor.search.enums.SearchType;
import com.seldalor.strictselect.list.model.StrickSelectProductTeamItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Passed to setNavAd when the AdSupporter is first built.
     */
    private final String NavID = "HomeAds";
    private final String TAG = "HomeFragment";
    public View mRootView;

    BaseCommonTitle mCommonTitle;

    View mSearchContainer;

    private PullToRefreshWithNoDataView mLvContainer;
    private ProductAdapter mAdapter;
    private AdSupporter adSupporter;
    /**
     * Sent as the "screen" ad parameter; setDatas replaces it only with a non-empty value.
     */
    private String mScreen = "index-home";
    /**
     * Null or empty means home mode; any other value switches endpoint, entity type, top bar and
     * adds a channel_id parameter.
     */
    private String mActivityId = null;
    private int mPageIndex = 0;
    /**
     * Mixed row list: an optional StrickSelectProductTeamItem title row followed by ProductsData
     * rows that each hold up to two products.
     */
    protected List<Object> mDatas = new ArrayList<Object>();
    /**
     * Extra from the latest product response; onDataChanges reads its total to decide whether the
     * last page is reached.
     */
    Extra mBaseExtra;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_home_layout, container, false);
        initViews();
        return mRootView;
    }

    private void initViews() {
        mSearchContainer = mRootView.findViewById(R.id.topViewContainer);
        mRootView.findViewById(R.id.llSearchContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragmentActivity.start(getActivity(), null, SearchType.Product);
            }
        });
        mCommonTitle = (BaseCommonTitle) mRootView.findViewById(R.id.top_view1);
        mLvContainer = (PullToRefreshWithNoDataView) mRootView
                .findViewById(R.id.pullToRefreshWithNoDataView);
        mLvContainer.setPopWindowVisible(false);
        // BOTH lets the user pull down to reload and pull up to load more until handlBaseExtraInfo
        // narrows it.
        mLvContainer.getPullRefreshView().setMode(
                PullToRefreshBase.Mode.BOTH);
        mAdapter = new ProductAdapter(getActivity());
        mLvContainer.getPullRefreshView().setAdapter(mAdapter);
        mLvContainer.setOnRefreshListener(this);
        // Schedules the initial refresh shortly after the views exist rather than during
        // inflation.
        refreshListFirst(150);
    }

    /**
     * An empty screen keeps the previous value, but activityId is always replaced, so passing null
     * returns the fragment to home mode; the list is then refreshed after 10 ms.
     */
    public void setDatas(String screen, String activityId) {
        if(!TextUtils.isEmpty(screen)){
            this.mScreen = screen;
        }
        this.mActivityId = activityId;
        refreshListFirst(10);
    }

    /**
     * Activity mode hides the search bar and shows the title bar with only its left icon; home
     * mode does the opposite.
     */
    private void updateTopView(){
        if(isActitty()){
            mSearchContainer.setVisibility(View.GONE);
            mCommonTitle.setVisibility(View.VISIBLE);
            mCommonTitle.showLeftIcon();
            mCommonTitle.hideRightIcon();
        }else{
            mSearchContainer.setVisibility(View.VISIBLE);
            mCommonTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void recycle() {

    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void setParams(Map<?, ?> params) {

    }

    /**
     * Holds the pending delayed refresh so a newer call can cancel it.
     */
    private Runnable mRefreshRunnable;
    /**
     * Only the most recent call takes effect: a still-pending runnable is removed first, so an
     * initViews call (150 ms) followed quickly by setDatas (10 ms) puts the list into refreshing
     * once, not twice.
     */
    private void refreshListFirst(long delayed) {
        if(mRefreshRunnable!=null){
            FentuApplication.getInstance().getMainHandler().removeCallbacks(mRefreshRunnable);
        }
        mRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                mLvContainer.getPullRefreshView().setRefreshing();
            }
        };
        FentuApplication.getInstance().getMainHandler().postDelayed(mRefreshRunnable,delayed);
    }

    /**
     * The top bar is updated first so it matches the current mActivityId before the requests that
     * depend on the same mode are sent.
     */
    private void request() {
        updateTopView();
        requestAd();
        requestData(true);
    }

    /**
     * The supporter is built once, on the first call, with the ad parameters and callback; later
     * calls reuse it, so the params map holds the screen value read at that first call.
     */
    private void requestAd() {
        if (adSupporter == null) {
            Map<String, String> params = DrawableHelper.getBaseParams(getContext());
            params.put("screen", mScreen);
            params.put("haimify", "1");
            AdSupporter.Callback callback = new AdSupporter.Callback() {
                @Override
                public void onAdReqStart() {

                }

                @Override
                public void onAdReqSuccess() {
                    // A successful ad load also ends the refresh and hides the empty view, so the
                    // spinner stops as soon as either ads or products succeed.
                    mLvContainer.hideDefineView();
                    mLvContainer.getPullRefreshView().onRefreshComplete();
                }

                @Override
                public void onAdReqError(int errorNo, String errorMsg) {

                }
            };
            // The supporter is given the same adapter as the product list, so ads and products
            // feed one ListView.
            adSupporter = new AdSupporter(params, mAdapter, callback);
            adSupporter.setNavAd(true, NavID);
        }
        adSupporter.requestAds();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        request();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-up loads only the next product page; ads and the top bar are left as they are.
        requestData(false);
    }

    /**
     * Pages are 1-based in the request, while mPageIndex counts pages already loaded. A first load
     * asks for page 1. It is set to the page loaded only in the success callback, before
     * the data is handled, so a failed pull-up asks for the same page again. Example: after two
     * successful loads mPageIndex is 2, and the next pull-up sends page=3.
     */
    public void requestData(final boolean isFirst) {
        final int loadedPages = isFirst ? 0 : mPageIndex;
        Map<String,String> params = packParams(loadedPages + 1);
        // Activity mode uses the activity product endpoint and parses ActProductListEntity; home
        // mode uses the product list endpoint with ProductListEntity.
        if(isActitty()){
            ListRequestCallback callback = new ListRequestCallback(FentuApplication.getContext(),
                    ActProductListEntity.class,false){
                @Override
                public boolean onRequestSuccess(IRequestResult result) {
                    mPageIndex = loadedPages + 1;
                    ActProductListEntity entity = (ActProductListEntity) result;
                    onProductDataRes(entity,isFirst);
                    // The superclass handler still runs after the data is applied, and its result
                    // is what the request layer receives.
                    return super.onRequestSuccess(result);
                }

                @Override
                public void onError(int errorNo, String errorMsg) {
                    onGetDatasError(errorMsg);
                    super.onError(errorNo, errorMsg);
                }
            };
            RequestManager.getRequest(FentuApplication.getContext(),TAG).startRequest(0, ApiUrls.getActProductListUrl(),
                    params, callback);
        }else{
            ListRequestCallback callback = new ListRequestCallback(FentuApplication.getContext(),
                    ProductListEntity.class,false){
                @Override
                public boolean onRequestSuccess(IRequestResult result) {
                    mPageIndex = loadedPages + 1;
                    ProductListEntity entity = (ProductListEntity) result;
                    onProductDataRes(entity,isFirst);
                    return super.onRequestSuccess(result);
                }

                @Override
                public void onError(int errorNo, String errorMsg) {
                    onGetDatasError(errorMsg);
                    super.onError(errorNo, errorMsg);
                }
            };
            RequestManager.getRequest(FentuApplication.getContext(),TAG).startRequest(0, ApiUrls.getProductListUrl(),
                    params, callback);
        }
    }

    private void onGetDatasError(String errorMsg) {
    }

    /**
     * Builds rows from one page: the first page replaces mDatas, later pages append, and a
     * half-filled last row is completed before new rows are added.
     */
    private void onProductDataRes(BaseHaitaoEntity result, boolean isFirst) {
        if (result == null) {
            return;
        }
        if(mDatas == null){
            mDatas = new ArrayList<Object>();
        }else if(isFirst){
            mDatas.clear();
        }
        // Home-mode heading for the title row; in activity mode the entity's own title replaces it
        // and is also shown in the title bar with a leading space.
        String titleName = " 人气优选";
        List<ProductListItem> list = null;
        if(result instanceof ProductListEntity){
            ProductListEntity entity = (ProductListEntity) result;
            mBaseExtra = entity.getExtra();
            list = entity.data;
        }else if(result instanceof ActProductListEntity){
            ActProductListEntity entity = (ActProductListEntity) result;
            mBaseExtra = entity.getExtra();
            list = entity.getProducts();
            titleName = entity.getTitle();
            mCommonTitle.setTitle(" "+titleName);
        }
        //获取第一个判断是否需要补进最后一个
        if(list!=null&&list.size()>0){
            // Example: page 1 has 5 products, leaving a last row with only a left item; page 2
            // then moves its first product into that row's right slot and pairs the remaining
            // ones.
            if(mDatas.size()>0){
                Object o = mDatas.get(mDatas.size()-1);
                if(o instanceof ProductsData){
                    ProductsData productsData = (ProductsData) o;
                    if(productsData.mRightStrickSelectProductItem==null){
                        productsData.mRightStrickSelectProductItem = list.get(0);
                        list.remove(0);
                    }
                }
            }
        }
        // Without a product list, no title row is added and onDataChanges is not called.
        if(list==null){
            return;
        }
        // The title row is added only for a first-page load, so appended pages don't repeat it.
        if(isFirst){
            StrickSelectProductTeamItem teamItem = new StrickSelectProductTeamItem();
            teamItem.Title = titleName;
            mDatas.add(teamItem);
        }
        // Two products per row: left and, if present, right
        for (int i=0;i<list.size();i++){
            ProductsData productValues = new ProductsData();
            ProductListItem productListItem1 = list.get(i);
            productValues.mLeftStrickSelectProductItem = productListItem1;
            // The index is advanced inside the loop as well as by the loop header, so each pass
            // consumes two items; 5 products give rows (0,1), (2,3) and (4, no right item).
            ++i;
            if(i<=list.size()-1){
                ProductListItem productListItem2 = list.get(i);
                productValues.mRightStrickSelectProductItem = productListItem2;
            }
            mDatas.add(productValues);
        }
        onDataChanges();
    }

    /**
     * Ends the refresh, pushes the whole row list to the adapter, then picks the pull mode.
     */
    private void onDataChanges() {
        mLvContainer.hideDefineView();
        mLvContainer.getPullRefreshView().onRefreshComplete();
        mAdapter.setDatas(mDatas, true);
        // The page-based check is built from the server's total, the number of pages loaded so far
        // and the configured page size; with no extra, both pull directions stay on.
        if(mBaseExtra!=null){
            BaseExtra baseExtra = new BaseExtra();
            baseExtra.setTotal(mBaseExtra.getTotal()+"");
            baseExtra.setPage(mPageIndex+"");
            baseExtra.setPageSize(AppInitializer.pageSize+"");
            handlBaseExtraInfo(baseExtra);
        }else {
            mLvContainer.getPullRefreshView().setMode(
                    PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * On the last page only pulling from the start stays enabled, so no further page is asked for;
     * otherwise both directions are re-enabled.
     */
    private void handlBaseExtraInfo(BaseExtra baseExtra) {
        if (baseExtra != null && baseExtra.isLastPage()) {
            mLvContainer.getPullRefreshView().setMode(
                    PullToRefreshBase.Mode.PULL_FROM_START);
            mLvContainer.getPullRefreshView().a(true);
        } else {
            mLvContainer.getPullRefreshView().setMode(
                    PullToRefreshBase.Mode.BOTH);
            mLvContainer.getPullRefreshView().a(false);
        }
    }

    /**
     * page is 1-based; channel_id is added only in activity mode.
     */
    private Map<String,String> packParams(int index){
        Map<String, String> productParams = new HashMap<>();
        productParams.put("page",index + "");
        productParams.put("page_size",AppInitializer.pageSize+"");
        if(!TextUtils.isEmpty(mActivityId)){
            productParams.put("channel_id",mActivityId);
        }
        return productParams;
    }

    /**
     * The single switch between home and activity mode, read by the top bar, requestData and
     * packParams.
     */
    private boolean isActitty(){
        if(TextUtils.isEmpty(mActivityId)){
            return false;
        }else {
            return true;
        }
    }
}
