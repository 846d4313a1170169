/*
 * Shows a column of shop categories next to a paged, pull-to-refresh list of shops for the
 * selected category. onCreate builds the views and requests the categories. Their arrival fills
 * the column and selects the first one, and later taps on the column change the selection.
 * Pull-down loads page 1 for mSelectType and replaces mDatas, while pull-up loads the next page
 * and appends to it. Each success updates mPageIndex and the allowed pull directions, and tapping
 * a shop opens its detail screen with the shop's platform_id.
 */
package com.seltanor.guadou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.fentu.R;
import com.seltanor.guadou.adapter.ShopAdapter;
import com.seltanor.guadou.adapter.ShopTypeAdapter;
import com.seltanor.guadou.entity.Extra;
import com.seltanor.guadou.entity.PlatformCategory;
import com.seltanor.guadou.entity.PlatformCategoryEntity;
import com.seltanor.guadou.entity.ShopListEntity;
import com.seltanor.guadou.entity.ShopListItem;
import com.seldalor.activity.AppInitializer;
import com.seldalor.activity.ApiUrls;
import com.seldalor.activity.EntityRequestCallback;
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

public class ShopsActivity extends BaseActivity implements
		PullToRefreshBase.d<ListView> {

	@ViewInject(R.id.pullToRefreshWithNoDataView)
	private PullToRefreshWithNoDataView mLvContainer;
	@ViewInject(R.id.typeList)
	private ListView mTypeListView;
	private ShopAdapter mAdapter;
	private ShopTypeAdapter mTypeAdapter;
	/**
	 * Paging info from the latest shop-list response; when it is null, both pull directions stay
	 * enabled.
	 */
	Extra mBaseExtra;

	/**
	 * Categories in the order given to mTypeAdapter, so a tapped row position indexes straight
	 * into this list.
	 */
	private ArrayList<PlatformCategory> mShopTypes;
	/**
	 * Category whose shops are listed; requestData reads its id and name, so it must be set before
	 * any pull.
	 */
	private PlatformCategory mSelectType;

	private final String TAG = "ShopDetialActivity";
	/**
	 * Number of shop pages loaded for the current list, 0 before any; the next pull-up requests
	 * mPageIndex + 1.
	 */
	private int mPageIndex = 0;

	@Override
	public void initTopView() {
		mCommonTitle.resetViews();
		mCommonTitle.setTitle("商城返利");
	}

	/**
	 * Shops in display order across all loaded pages, handed whole to mAdapter after each
	 * response.
	 */
	protected List<ShopListItem> mDatas = new ArrayList<ShopListItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		removeContentView();
		View view = View.inflate(this, R.layout.activity_shops, null);
		// Injection must run on the inflated view before initViews, which uses the injected
		// mLvContainer and mTypeListView.
		ViewUtils.inject(this, view);
		addContentView(view);

		setContentBackground(R.color.activity_bg);

		initViews();
		requestTypes();
	}

	private void initViews() {
		mTypeAdapter = new ShopTypeAdapter(this);
		mTypeListView.setAdapter(mTypeAdapter);
		mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Highlights the tapped row first, then switches category; re-tapping the selected
				// category changes nothing else.
				mTypeAdapter.setSelectIndex(position);
				onSelectTypeChanged(mShopTypes.get(position));
			}
		});

		mAdapter = new ShopAdapter(this);
		mLvContainer.getListView().setAdapter(mAdapter);
		mLvContainer.setOnRefreshListener(this);
		mLvContainer.getListView().setBackgroundColor(
				getResources().getColor(R.color.white));
		mLvContainer.getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						// the first row of the list is the refresh header
						onShopItemClick(mDatas.get(index - 1));
					}
				});
	}

	private void onShopItemClick(ShopListItem item) {
		String platform_id = item.platform_id;
		Intent i = new Intent(this, ShopDetialActivity.class);
		i.putExtra("data", platform_id);
		// FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing detail screen in the
		// task instead of stacking a new one on top.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	private void requestTypes() {

		EntityRequestCallback requestCallback = new EntityRequestCallback(
				FentuApplication.getContext(), PlatformCategoryEntity.class,
				false) {
			@Override
			public boolean onRequestSuccess(IRequestResult requestResult) {

				// Results of any other type are dropped, leaving the category column empty.
				if (requestResult != null
						&& requestResult instanceof PlatformCategoryEntity) {
					PlatformCategoryEntity entity = (PlatformCategoryEntity) requestResult;

					onTypesRes(entity.data);
				}

				return false;
			};

			@Override
			public void onError(int errorCode, String msg) {
				super.onError(errorCode, msg);
			}
		};

		RequestManager
				.getRequest(FentuApplication.getContext(), TAG)
				.startRequest(0, ApiUrls.getPlatformCategoriesUrl(), null,
						requestCallback);
	}

	/**
	 * A null or empty list is ignored, which leaves no category selected and no shops requested.
	 */
	private void onTypesRes(ArrayList<PlatformCategory> shopTypes) {
		if (shopTypes != null && shopTypes.size() > 0) {
			mShopTypes = shopTypes;

			mTypeAdapter.setDatas(mShopTypes);

			onSelectTypeChanged(shopTypes.get(0));
		}
	}

	private void onSelectTypeChanged(PlatformCategory platformCategory) {
		// Compared by reference, so only a different category object resets the selection and
		// schedules the 50 ms call; null is ignored.
		if (platformCategory != null && platformCategory != mSelectType) {
			mSelectType = platformCategory;

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mLvContainer.getPullRefreshView().l();
				}
			}, 50);
		}
	}

	public void requestData(final boolean isFirst, PlatformCategory category) {
		// The page count is captured here rather than reread in the callback, so a success sets
		// mPageIndex from the page it actually requested. Example: with 2 pages loaded, pull-up
		// asks for page 3 and success sets 3; pull-down always asks for page 1 and success sets 1.
		final int loadedPages = isFirst ? 0 : mPageIndex;
		Map<String, String> params = packParams(loadedPages + 1);
		params.put("category_id", category.category_id);
		params.put("category_name", category.category_name);
		EntityRequestCallback requestCallback = new EntityRequestCallback(
				FentuApplication.getContext(), ShopListEntity.class, false) {
			@Override
			public boolean onRequestSuccess(IRequestResult requestResult) {
				// Advanced only on success, so a failed pull-up asks for the same page again.
				mPageIndex = loadedPages + 1;
				ShopListEntity entity = (ShopListEntity) requestResult;
				onDataRes(isFirst, entity);

				return super.onRequestSuccess(requestResult);
			}

			@Override
			public void onError(int i, java.lang.String s) {
				onGetDatasError(s);
				super.onError(i, s);
			};
		};
		RequestManager
				.getRequest(FentuApplication.getContext(), TAG)
				.startRequest(0, ApiUrls.getPlatformShopsUrl(), params,
						requestCallback);
	}

	private void onDataRes(boolean isFirst, ShopListEntity entity) {
		if (entity == null) {
			return;
		}
		// A first page replaces the list, later pages append to it.
		if (mDatas == null) {
			mDatas = new ArrayList<ShopListItem>();
		} else if (isFirst) {
			mDatas.clear();
		}
		mBaseExtra = entity.getExtra();
		mDatas.addAll(entity.data);
		onDataChanges();
	}

	private void onDataChanges() {
		mLvContainer.hideDefineView();
		mLvContainer.getPullRefreshView().k();
		mAdapter.setShopsItems(mDatas);
		if (mBaseExtra != null) {
			// Rebuilds paging info with the page count known here, since only the total comes from
			// the response; handlBaseExtraInfo decides from it whether the last page is reached.
			BaseExtra baseExtra = new BaseExtra();
			baseExtra.setTotal(mBaseExtra.getTotal() + "");
			baseExtra.setPage(mPageIndex + "");
			baseExtra.setPageSize(AppInitializer.pageSize + "");
			handlBaseExtraInfo(baseExtra);
		} else {
			mLvContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	/**
	 * Pages are 1-based; page_size comes from AppInitializer, so the request and the paging info
	 * built later use the same size.
	 */
	private Map<String, String> packParams(int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("page_size", AppInitializer.pageSize + "");
		return params;
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		requestData(true, mSelectType);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestData(false, mSelectType);
	}

	private void handlBaseExtraInfo(BaseExtra baseExtra) {
		// On the last page only pull-down stays enabled, which stops further pull-up requests;
		// otherwise both directions are allowed.
		if (baseExtra != null && baseExtra.isLastPage()) {
			mLvContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mLvContainer.getPullRefreshView().a(true);
		} else {
			mLvContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
			mLvContainer.getPullRefreshView().a(false);
		}
	}

	private void onGetDatasError(String errorMsg) {
		// Runs on a failed shop request; mPageIndex and mDatas stay unchanged.
		mLvContainer.getPullRefreshView().k();
	}
}
