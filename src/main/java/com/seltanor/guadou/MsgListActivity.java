/*
 * Shows a paged, pull-to-refresh list of messages for one category, with the title and list URL
 * taken from the "data" and "Url" extras that MsgActivity sets. Pulling down calls
 * requestData(true) for page 1 and replaces the list; pulling up calls requestData(false) for the
 * next page and appends to it. Each successful response records the page number, passes mDatas to
 * the adapter, and uses the response's total to decide whether pull-up stays enabled. The error
 * callbacks only end the refresh animation.
 */
package com.seltanor.guadou;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.fentu.R;
import com.seltanor.guadou.adapter.MsgListAdapter;
import com.seltanor.guadou.entity.Extra;
import com.seltanor.guadou.entity.MsgItem;
import com.seltanor.guadou.entity.MsgListEntity;
import com.seldalor.activity.AppInitializer;
import com.seldalor.activity.ListRequestCallback;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MsgListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Request tag for the list requests.
     */
    private final String TAG = "ShopDetialActivity";

    @ViewInject(R.id.pullToRefreshWithNoDataView)
    private PullToRefreshWithNoDataView mLvContainer;

    private MsgListAdapter mAdapter;
    private String mUrl;
    /**
     * Paging info from the latest response, or null when it had none.
     */
    Extra mBaseExtra;
    /**
     * Number of pages loaded so far. Requests ask for mPageIndex + 1, since pages are 1-based. A
     * successful refresh sets it back to 1.
     */
    private int mPageIndex = 0;

    @Override
    public void initTopView() {
        mCommonTitle.applyDefaultStyle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removeContentView();
        View contentView = View.inflate(this, R.layout.activity_msg_list, null);
        ViewUtils.inject(this, contentView);
        addContentView(contentView);
        setContentBackground(R.color.activity_bg);

        initViews();
        String title = getIntent().getStringExtra("data");
        mCommonTitle.setTitle(title);
        mUrl = getIntent().getStringExtra("Url");
        mCommonTitle.setTitle(title);
        // Nothing else in onCreate requests data, so the first page load depends on this refresh,
        // which is posted 50 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mLvContainer.getPullRefreshView().setRefreshing();
            }
        }, 50);
    }

    private void initViews() {
        mAdapter = new MsgListAdapter(this);
        mLvContainer.getListView().setAdapter(mAdapter);
        mLvContainer.setOnRefreshListener(this);
        mLvContainer.getListView().setBackgroundColor(getResources().getColor(R.color.white));
    }

    protected List<MsgItem> mDatas = new ArrayList<MsgItem>();

    public void requestData(final boolean isFirst) {
        // Kept final so the callback records the page it actually asked for. Example: with 2 pages
        // loaded, a pull-up asks for page 3 and success sets mPageIndex to 3; a pull-down asks for
        // page 1 and success sets it to 1.
        final int loadedPages;
        if (isFirst) {
            loadedPages = 0;
        } else {
            loadedPages = mPageIndex;
        }

        Map<String, String> params = packParams(loadedPages + 1);
        // Errors leave mPageIndex unchanged, so the next pull-up asks for the same page again.
        ListRequestCallback callback = new ListRequestCallback(FentuApplication.getContext(), MsgListEntity.class, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult result) {
                // Set before the type check, so even a result of another type advances the page
                // count.
                mPageIndex = loadedPages + 1;
                if (result instanceof MsgListEntity) {
                    MsgListEntity data = (MsgListEntity) result;
                    onDataRes(isFirst, data);
                }
                return super.onRequestSuccess(result);
            }

            @Override
            public boolean onRequestError(int httpStatusCode, String errorMsg) {
                onGetDatasError(errorMsg);
                return super.onRequestError(httpStatusCode, errorMsg);
            }

            @Override
            public void onError(int code, String message) {
                onGetDatasError(message);
                super.onError(code, message);
            }

            @Override
            public void onSessionExpired(JSONObject jsonObject) {
                onGetDatasError(null);
                super.onSessionExpired(jsonObject);
            }
        };

        RequestManager.getRequest(FentuApplication.getContext(), TAG).startRequest(
                0,
                mUrl,
                params,
                callback
        );
    }

    /**
     * The message is not used; the refresh state ends and the list keeps its current items.
     */
    private void onGetDatasError(String message) {
        mLvContainer.getPullRefreshView().onRefreshComplete();
    }


    private void onDataRes(boolean isFirst, MsgListEntity data) {
        if (data == null) {
            return;
        }
        // A pull-down replaces the list; a pull-up appends to it.
        if (mDatas == null) {
            mDatas = new ArrayList<MsgItem>();
        } else if (isFirst) {
            mDatas.clear();
        }
        mBaseExtra = data.getExtra();
        mDatas.addAll(data.data);
        onDataChanges();
    }


    private void onDataChanges() {
        mLvContainer.hideDefineView();
        mLvContainer.getPullRefreshView().onRefreshComplete();
        mAdapter.setItems(mDatas);
        // Total, current page and page size are packed into a BaseExtra so that its isLastPage can
        // set the pull mode; without paging info, both pull directions stay enabled.
        if (mBaseExtra != null) {
            BaseExtra extra = new BaseExtra();
            extra.setTotal("" + mBaseExtra.getTotal());
            extra.setPage("" + mPageIndex);
            extra.setPageSize("" + AppInitializer.PAGE_SIZE);
            handlBaseExtraInfo(extra);
        } else {
            mLvContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void handlBaseExtraInfo(BaseExtra baseExtra) {
        // On the last page only pull-down remains, so no further page can be requested.
        if (baseExtra != null && baseExtra.isLastPage()) {
            mLvContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mLvContainer.getPullRefreshView().a(true);
        } else {
            mLvContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
            mLvContainer.getPullRefreshView().a(false);
        }
    }

    private Map<String, String> packParams(int page) {
        // Page numbers are 1-based; page size comes from AppInitializer.PAGE_SIZE.
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", "" + page);
        params.put("page_size", "" + AppInitializer.PAGE_SIZE);
        return params;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        requestData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        requestData(false);
    }

    private void onMsgItemClick(MsgItem data) {

    }
}
