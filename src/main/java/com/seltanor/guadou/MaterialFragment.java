/*
 * Presents two tabbed pull-to-refresh lists of material in a ViewPager, with the HScrollActionBar
 * tabs and the pager kept in step in both directions. Each page is run by its own ListHolder,
 * which owns the page view, a MaterialAdapter, its item list and a page counter, so the two lists
 * load and page independently. Position 0 fetches MaterialListEntity results and position 1
 * MaterialListSimpleEntity results from a separate endpoint. Position 0 starts refreshing 80 ms
 * after creation, while position 1 first loads when its page is selected while still empty.
 */
package com.seltanor.guadou;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.tools.UIUtil;
import com.seltanor.fentu.R;
import com.seltanor.guadou.adapter.MaterialAdapter;
import com.seltanor.guadou.entity.Extra;
import com.seltanor.guadou.entity.MaterialListEntity;
import com.seltanor.guadou.entity.MaterialListSimpleEntity;
import com.seldalor.activity.MaterialRequestCallback;
import com.seldalor.activity.ApiUrls;
import com.seldalor.activity.AppInitializer;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.fragment.BaseFragment;
import com.seldalor.base.view.HScrollActionBar;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.strictselect.StrickSelectViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    public View mRootView;
    private HScrollActionBar typeScrollBar;
    private ViewPager materialPager;
    private StrickSelectViewPagerAdapter mStrickSelectViewPagerAdapter;
    private final String TAG = "HomeFragment";
    /**
     * Indexed by pager position; onPageSelected uses the selected position to find the holder for
     * that page.
     */
    private ArrayList<ListHolder> mListHolders;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_material_layout, container, false);
        initViews();
        return mRootView;
    }


    private void initViews() {
        // Two tab labels, one per pager page, in the same order as the page views below.
        List<String> datas = new ArrayList<>(2);
        datas.add("每日精选");
        datas.add("素材区");
        typeScrollBar = (HScrollActionBar) mRootView.findViewById(R.id.typeScrollBar);
        typeScrollBar.setTextPadding(0, UIUtil.dip2px(getContext(),4));
        typeScrollBar.setTextStyle(0xff999999, 0xfff43530, 14, UIUtil.dip2px(getContext(),14));
        typeScrollBar.setIndicator(true, UIUtil.dip2px(getContext(),60), UIUtil.dip2px(getContext(),2),
                0xfff43530);
        typeScrollBar.setGravity(Gravity.BOTTOM);
        typeScrollBar.setDatas(datas);
        typeScrollBar.setItemClickListener(typeClickListener);
        materialPager = (ViewPager) mRootView.findViewById(R.id.materialPager);

        // Each view is added to pageViews and wrapped in a ListHolder in the same order, so holder
        // index and pager position always match.
        ArrayList<PullToRefreshWithNoDataView> pageViews = new ArrayList<>(2);
        mListHolders = new ArrayList<>(2);

        PullToRefreshWithNoDataView view1 = createPageView();
        view1.setPopWindowVisible(false);
        pageViews.add(view1);
        mListHolders.add(new ListHolder(view1, 0));

        PullToRefreshWithNoDataView view2 = createPageView();
        view2.setPopWindowVisible(false);
        pageViews.add(view2);
        mListHolders.add(new ListHolder(view2, 1));

        mStrickSelectViewPagerAdapter = new StrickSelectViewPagerAdapter(pageViews);
        materialPager.setAdapter(mStrickSelectViewPagerAdapter);
        materialPager.setOnPageChangeListener(this);
    }

    /**
     * Creates a page list with a 20 dp bottom margin and both pull directions enabled.
     */
    private PullToRefreshWithNoDataView createPageView(){
        PullToRefreshWithNoDataView view1 = new PullToRefreshWithNoDataView(getContext());
        view1.setBottomMargin(UIUtil.dip2px(getContext(),20));
        view1.getPullRefreshView().setMode(
                PullToRefreshBase.Mode.BOTH);
        return view1;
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
     * Starts at -1 so the first tab click, even on tab 0, is acted on.
     */
    private int mCurrentPosition = -1;
    private HScrollActionBar.OnItemClickListener typeClickListener = new HScrollActionBar.OnItemClickListener() {
        @Override
        public void onItemClick(int index, ViewGroup parent, View view) {
            // Clicking the already-selected tab does nothing; otherwise the tab bar and pager move
            // together.
            if (mCurrentPosition != index) {
                typeScrollBar.setSelectedIndex(index);
                materialPager.setCurrentItem(index);
                mCurrentPosition = index;
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the tab bar in step when the user swipes, and loads a page the first time it is shown
     * while its list is still empty.
     */
    @Override
    public void onPageSelected(int position) {
        typeScrollBar.setSelectedIndex(position);
        mCurrentPosition = position;
        ListHolder holder = mListHolders.get(position);
        // Pages that already hold items are not refetched when revisited.
        if(holder.isEmpty()){
            holder.getLvContainer().getPullRefreshView().setRefreshing();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Per-page state and request logic; it is the refresh listener of its own page view, so pulls
     * on one page never touch the other.
     */
    class ListHolder implements  PullToRefreshBase.OnRefreshListener2<ListView>{
        /**
         * Pages loaded so far; the next request asks for this value plus one.
         */
        private int mPageIndex = 0;
        protected List<Object> mDatas = new ArrayList<Object>();
        private MaterialAdapter mAdapter;
        private PullToRefreshWithNoDataView mLvContainer;
        /**
         * Pager position, which also selects the endpoint and entity type.
         */
        private int mPos;
        private Extra mBaseExtra;

        public ListHolder(PullToRefreshWithNoDataView lvContainer,int pos){
            this.mLvContainer = lvContainer;
            this.mPos = pos;
            initView();
        }

        public PullToRefreshWithNoDataView getLvContainer() {
            return mLvContainer;
        }

        public boolean isEmpty(){
            return mDatas.size()==0;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            requestData(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
           requestData(false);
        }

        /**
         * Ends the refresh, gives the current items to the adapter, then sets the pull mode from
         * the last response's extra.
         */
        private void onDataChanges() {
            mLvContainer.hideDefineView();
            mLvContainer.getPullRefreshView().onRefreshComplete();
            mAdapter.setDatas(mDatas);
            // With no extra from the server, both pull directions stay enabled.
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
         * On the last page only pulling from the start remains enabled; otherwise both directions
         * are.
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
         * A first load resets the counter before building the request, and each success adds one.
         * Example: a refresh sends page=1 and success sets the counter to 1, so the next pull-up
         * sends page=2.
         */
        public void requestData(final boolean isFirst) {
            if(isFirst){
                mPageIndex = 0;
            }
            Map<String,String> params = packParams(mPageIndex+1);
            // Position 0 uses the full material list endpoint; any other position uses the simple
            // list endpoint.
            if(mPos==0){
                MaterialRequestCallback callback = new MaterialRequestCallback(FentuApplication.getContext(),
                        MaterialListEntity.class,false){
                    @Override
                    public boolean onRequestSuccess(IRequestResult result) {
                        mPageIndex++;
                        MaterialListEntity entity = (MaterialListEntity) result;
                        onDataRes(isFirst,entity);
                        return true;
                    }
                };
                RequestManager.getRequest(FentuApplication.getContext(),TAG).startRequest(0, ApiUrls.getMaterialListUrl(),
                        params, callback);
            }else {
                MaterialRequestCallback callback = new MaterialRequestCallback(FentuApplication.getContext(),
                        MaterialListSimpleEntity.class,false){
                    @Override
                    public boolean onRequestSuccess(IRequestResult result) {
                        mPageIndex++;
                        MaterialListSimpleEntity entity = (MaterialListSimpleEntity) result;
                        onDataRes(isFirst,entity);
                        return true;
                    }
                };
                RequestManager.getRequest(FentuApplication.getContext(),TAG).startRequest(0, ApiUrls.getMaterialSimpleListUrl(),
                        params, callback);

            }
        }

        /**
         * Builds the 1-based page and configured page size parameters for either endpoint.
         */
        private Map<String,String> packParams(int index){
            Map<String, String> productParams = new HashMap<>();
            productParams.put("page",index + "");
            productParams.put("page_size",AppInitializer.pageSize+"");
            return productParams;
        }

        /**
         * Wires this holder's adapter and refresh listener into its page view.
         */
        private void initView() {
            mLvContainer.setPopWindowVisible(false);
            mLvContainer.getPullRefreshView().setMode(
                    PullToRefreshBase.Mode.BOTH);
            mAdapter = new MaterialAdapter(getContext());
            mLvContainer.getPullRefreshView().setAdapter(mAdapter);
            mLvContainer.setOnRefreshListener(this);
            // Only position 0 is refreshed here, because it is the page shown first and ViewPager
            // does not report its initial page through onPageSelected; position 1 loads on
            // selection instead.
            if(mPos==0){
                FentuApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLvContainer.getPullRefreshView().setRefreshing();
                    }
                }, 80);
            }
        }

        /**
         * A first page replaces the items and later pages append. onDataChanges, which ends the
         * refresh and updates the adapter and the pull mode, runs for every non-null result.
         */
        private void onDataRes(boolean isFirst,MaterialListEntity result) {
            if (result == null) {
                return;
            }
            if(mDatas == null){
                mDatas = new ArrayList<Object>();
            }else if(isFirst){
                mDatas.clear();
            }
            mBaseExtra = result.getExtra();
            if(result.data!=null){
                mDatas.addAll(result.data);
            }
            onDataChanges();
        }

        /**
         * Same steps as the overload above, for the simple entity returned at position 1.
         */
        private void onDataRes(boolean isFirst,MaterialListSimpleEntity result) {
            if (result == null) {
                return;
            }
            if(mDatas == null){
                mDatas = new ArrayList<Object>();
            }else if(isFirst){
                mDatas.clear();
            }
            mBaseExtra = result.getExtra();
            if(result.data!=null){
                mDatas.addAll(result.data);
            }
            onDataChanges();
        }
    }
}
