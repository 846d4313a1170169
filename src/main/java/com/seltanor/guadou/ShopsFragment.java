/*
 * Shows a home-style list that mixes a block of shops with a paged product list in one
 * ShopsProductsAdapter. Shortly after the view is built, a call on the pull-refresh view is posted
 * to the main handler. Pull-down sends two independent requests, the shop list and page 1 of
 * products, while pull-up loads only the next product page. Product pages accumulate in mDatas,
 * and each success advances mPageIndex and sets the allowed pull directions from the response's
 * paging info.
 */
package com.seltanor.guadou;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.fentu.R;
import com.seltanor.guadou.adapter.ShopsProductsAdapter;
import com.seltanor.guadou.entity.Extra;
import com.seltanor.guadou.entity.ProductListEntity;
import com.seltanor.guadou.entity.ShopListEntity;
import com.seltanor.guadou.entity.ShopListItem;
import com.seldalor.activity.AppInitializer;
import com.seldalor.activity.ApiUrls;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ProductRequestCallback;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.fragment.BaseFragment;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShopsFragment extends BaseFragment implements
		PullToRefreshBase.d<ListView> {
	public View mRootView;
	private PullToRefreshWithNoDataView mLvContainer;
	private ShopsProductsAdapter mAdapter;
	Extra mBaseExtra;
	private final String TAG = "HomeFragment";
	/**
	 * Count of product pages loaded; reset to 0 by a first load and raised by one per successful
	 * response.
	 */
	private int mPageIndex = 0;

	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup containerView) {
		mRootView = inflater.inflate(R.layout.fragment_shop_layout,
				containerView, false);
		// initViews reads mRootView, so the inflate must come first.
		initViews();
		return mRootView;
	}

	private void initViews() {
		mRootView.findViewById(R.id.titleTv).setVisibility(View.VISIBLE);
		mLvContainer = (PullToRefreshWithNoDataView) mRootView
				.findViewById(R.id.pullToRefreshWithNoDataView);
		mLvContainer.setPopWindowVisible(false);
		// Both directions start enabled until the first product response sets them from its paging
		// info.
		mLvContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new ShopsProductsAdapter(getContext());
		mLvContainer.getPullRefreshView().setAdapter(mAdapter);
		mLvContainer.setOnRefreshListener(this);

		// Posted 50 ms later on the application's main handler rather than run at once while the
		// view is still being created.
		FentuApplication.getInstance().getMainHandler()
				.postDelayed(new Runnable() {
					@Override
					public void run() {
						mLvContainer.getPullRefreshView().l();
					}
				}, 50);
	}

	private void request() {
		requestShops();
		requestData(true);
	}

	private void requestShops() {
		Map<String, String> params = new HashMap<String, String>();
		// Fixed query values; this request takes no page and replaces the shop block as a whole
		// each time.
		params.put("screen", "index-home");
		params.put("haimify", "1");
		ProductRequestCallback requestCallback = new ProductRequestCallback(
				FentuApplication.getContext(), ShopListEntity.class, false,
				false) {
			@Override
			public boolean onRequestSuccess(IRequestResult requestResult) {
				// Only a ShopListEntity result updates the shop block; anything else is ignored.
				if (requestResult != null
						&& requestResult instanceof ShopListEntity) {
					ShopListEntity entity = (ShopListEntity) requestResult;
					onShopsRes(entity);
				}
				return false;
			};

			@Override
			public void onError(int errorCode, String msg) {
				super.onError(errorCode, msg);
			}
		};

		RequestManager.getRequest(FentuApplication.getContext())
				.startRequest(0, ApiUrls.getShopsUrl(), params,
						requestCallback);
	}

	private void onShopsRes(ShopListEntity entity) {
		if (entity != null) {
			ArrayList<ShopListItem> shopsItems = entity.data;
			mLvContainer.hideDefineView();
			mLvContainer.getPullRefreshView().k();
			// Shops and products are set on the adapter separately, so either response can arrive
			// first.
			mAdapter.setShopsItems(shopsItems);
		}
	}

	private void onDataChanges() {
		mLvContainer.hideDefineView();
		mLvContainer.getPullRefreshView().k();
		// The whole accumulated product list is passed each time, together with the product
		// section label.
		mAdapter.setData(mDatas, true, getString(R.string.shop_product_label));
		if (mBaseExtra != null) {
			BaseExtra baseExtra = new BaseExtra();
			baseExtra.setTotal(mBaseExtra.getTotal() + "");
			baseExtra.setPage(mPageIndex + "");
			baseExtra.setPageSize(AppInitializer.pageSize + "");
			handlBaseExtraInfo(baseExtra);
		} else {
			mLvContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	private void handlBaseExtraInfo(BaseExtra baseExtra) {
		// On the last page only pull-down stays enabled, so no further page is requested;
		// otherwise both directions are allowed.
		if (baseExtra != null && baseExtra.isLastPage()) {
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

	@Override
	public String getPageName() {
		return "HomeFragment";
	}

	/**
	 * Product items from all loaded pages in order; cleared only when a first page arrives.
	 */
	protected List<Object> mDatas = new ArrayList<Object>();

	@Override
	public void setParams(Map<?, ?> params) {
	}

	@Override
	public void recycle() {

	}

	public void requestData(final boolean isFirst) {
		// Reset before the request so a pull-down always asks for page 1. Example: after two pages
		// mPageIndex is 2 and pull-up asks for page 3; pull-down resets it to 0, asks for page 1,
		// and success makes it 1.
		if (isFirst) {
			mPageIndex = 0;
		}
		Map<String, String> params = packParams(mPageIndex + 1);
		EntityRequestCallback requestCallback = new EntityRequestCallback(
				FentuApplication.getContext(), ProductListEntity.class, false) {
			@Override
			public boolean onRequestSuccess(IRequestResult requestResult) {
				// Incremented in the callback, so the count moves only when a page has actually
				// arrived.
				mPageIndex++;
				ProductListEntity entity = (ProductListEntity) requestResult;
				onProductDataRes(isFirst, entity);
				return super.onRequestSuccess(requestResult);
			}

			@Override
			public boolean onRequestError(int i, String s) {
				// Request errors, general errors and an expired session all pass through
				// onGetDatasError before the base handling.
				onGetDatasError(s);
				return super.onRequestError(i, s);
			}

			@Override
			public void onError(int i, java.lang.String s) {
				onGetDatasError(s);
				super.onError(i, s);
			};

			@Override
			public void onSessionExpired(JSONObject jsonObject) {
				onGetDatasError(null);
				super.onSessionExpired(jsonObject);
			};
		};
		RequestManager
				.getRequest(FentuApplication.getContext(), TAG)
				.startRequest(0, ApiUrls.getProductsUrl(), params,
						requestCallback);
	}

	private void onProductDataRes(boolean isFirst, ProductListEntity entity) {
		if (entity == null) {
			return;
		}
		if (mDatas == null) {
			mDatas = new ArrayList<Object>();
		} else if (isFirst) {
			mDatas.clear();
		}
		mBaseExtra = entity.getExtra();
		// onDataChanges runs only when the response carries a data list.
		if (entity.data != null) {
			mDatas.addAll(entity.data);
			onDataChanges();
		}
	}

	private Map<String, String> packParams(int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("page_size", AppInitializer.pageSize + "");
		return params;
	}

	private void onGetDatasError(String errorMsg) {
	}
}
