/*
 * Shows a paged list of orders that can be filtered by fan type (direct or indirect), status,
 * order id and a start or end date. The filters live in fields, and packParams reads all of them
 * each time a request is built. Changing a filter calls onReqDatasChanged, which clears the list
 * and posts a delayed call on the pull-refresh view. Pull-down reloads from page 1 through
 * requestData(true), and pull-up appends the next page through requestData(false). Each successful
 * response advances mPageIndex, fills the top summary labels and decides whether pull-up stays
 * enabled. Dates come from two DatePickerDialogs that share the mYear, mMonth and mDay fields.
 */
package com.seltanor.guadou;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.tools.UIUtil;
import com.seltanor.fentu.R;
import com.seltanor.guadou.adapter.OrderAdapter;
import com.seltanor.guadou.entity.OrderEntity;
import com.seltanor.guadou.entity.OrderExtra;
import com.seltanor.guadou.entity.OrderItem;
import com.seldalor.activity.OrderRequestCallback;
import com.seldalor.activity.ApiUrls;
import com.seldalor.activity.AppInitializer;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.view.HScrollActionBar;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单界面
 *
 */
public class MyOrderActivity extends BaseActivity implements PullToRefreshBase.d<ListView> {

    final String TAG = "MyOrder";

    @ViewInject(R.id.statusScrollBar)
    private HScrollActionBar   statusScrollBar;
    @ViewInject(R.id.typeScrollBar)
    private HScrollActionBar   typeScrollBar;
    @ViewInject(R.id.editText)
    private EditText          editText;
    @ViewInject(R.id.startTv)
    private TextView          startTv;
    @ViewInject(R.id.endTv)
    private TextView          endTv;
    @ViewInject(R.id.topNumTv)
    private TextView          numTv;
    @ViewInject(R.id.topTotalTv)
    private TextView          totalTv;
    @ViewInject(R.id.topPayTv)
    private TextView          payTv;

    @ViewInject(R.id.pullToRefreshWithNoDataView)
    private PullToRefreshWithNoDataView mLvContainer;

    /**
     * Number of pages loaded so far: reset to 0 for a first request, used as page mPageIndex+1 in
     * the request, and incremented only on an OrderEntity success. For example, after two
     * successful loads it is 2, and pull-up asks for page 3.
     */
    private int                                 mPageIndex       = 0;
    private OrderAdapter                        mAdapter;

    /**
     * Orders accumulated across pages; the adapter is handed this same list in onDataChanges.
     */
    protected List<OrderItem> mDatas = new ArrayList<OrderItem>();
    /**
     * Extra info from the latest response; it feeds the three top labels and the page count passed
     * to handlBaseExtraInfo.
     */
    OrderExtra mBaseExtra;
    
    /**
     * Fan-type filter, sent as "true" or "false"; typeScrollBar index 0 sets true and index 1 sets
     * false.
     */
    boolean directly = true;
    /**
     * Status filter key sent with every request; it starts as "all", which matches label index 0.
     */
    String status ="all";
    
    @Override
    public void initTopView() {
        mCommonTitle.showBackButton();
        mCommonTitle.setTitle("我的订单");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removeContentView();
        final View view = View.inflate(this, R.layout.activity_order, null);
        ViewUtils.inject(this, view);
        addContentView(view);
        setContentBackground(R.color.activity_bg);
        initViews();
        requestData(true);
    }

    private void initViews() {
    	// The order of these two labels matters: typeClickListener treats index 0 as direct and
    	// every other index as indirect.
    	List<String> item =new ArrayList<String>();
    	item.add("直属粉丝");
    	item.add("间接粉丝");
    	
    	typeScrollBar.setTextPadding(0,UIUtil.dip2px(this, 4));
    	typeScrollBar.setTextStyle(0xff999999, 0xfff43530, 14.0F,
                UIUtil.dip2px(this, 14));
    	typeScrollBar.setIndicator(true, UIUtil.dip2px(this, 60),
                UIUtil.dip2px(this, 2), 0xfff43530);
    	typeScrollBar.setGravity(Gravity.BOTTOM);
    	typeScrollBar.setDatas(item);
    	typeScrollBar.setItemClickListener(typeClickListener);
    	
    	setLabels(statusScrollBar); 
        mLvContainer.setPopWindowVisible(false);
        mLvContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new OrderAdapter(this);
        mLvContainer.getPullRefreshView().setAdapter(mAdapter);
        mLvContainer.setOnRefreshListener(this);
        // Posted 50 ms later on the main handler; onReqDatasChanged schedules the same delayed
        // call when filters change.
        FentuApplication.getInstance().getMainHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mLvContainer.getPullRefreshView().l();
            }
        }, 50);
    }
    
    /**
     * 切换项改变时的监听
     */
    HScrollActionBar.OnItemClickListener typeClickListener = new HScrollActionBar.OnItemClickListener() {

		@Override
		public void onItemClick(int index, ViewGroup parent, View view) {
			boolean newDirectly;
			if (index == 0) {
				newDirectly = true;
			} else {
				newDirectly = false;
			}
			// A click on the already-active type does nothing. onReqDatasChanged builds no request
			// itself, it only clears the list and posts a delayed call, so directly is already
			// updated when that call runs.
			if (directly != newDirectly) {
				typeScrollBar.setSelectedIndex(index);
				onReqDatasChanged();
				directly = newDirectly;
			}
		}

	};
	
	/**
     * 切换项改变时的监听
     */
    HScrollActionBar.OnItemClickListener statusClickListener = new HScrollActionBar.OnItemClickListener() {

    	@Override
    	public void onItemClick(int index, ViewGroup parent, View view) {
    		// Indices 0 to 4 map, in order, to the labels added in setLabels; any index outside
    		// that range falls back to "all".
    		String newStatus = "all";
    		if (index == 0) {
    			newStatus = "all";
    		} else if (index == 1) {
    			newStatus = "unconfirmed";
    		} else if (index == 2) {
    			newStatus = "confirmed";
    		} else if (index == 3) {
    			newStatus = "settled";
    		} else if (index == 4) {
    			newStatus = "invalid";
    		}
    		// Reselecting the current status returns without changing the selection or reloading.
    		if(newStatus.equals(status)){
    			return;
    		}
    		statusScrollBar.setSelectedIndex(index);
    		status = newStatus;
			onReqDatasChanged();
		}

	};
    
	/**
	 * 设置订单状态标签
	 * 
	 * @param bar2
	 */
	private void setLabels(HScrollActionBar bar2) {

		// The label order must stay in step with the index-to-status mapping in
		// statusClickListener.
		List<String> item = new ArrayList<String>();
		 item.add("全部");
	     item.add("待确认");
	     item.add("已确认");
	     item.add("已结算");
	     item.add("已失效");
    	bar2.setTextPadding(UIUtil.dip2px(this, 12),
    			UIUtil.dip2px(this, 10));
    	bar2.setTextStyle(0xff999999, 0xfff43530,
                13.0F, UIUtil.dip2px(this, 2));
    	bar2.setSelectTextSize(13);
    	bar2.setGravity(Gravity.BOTTOM);
    	bar2.setIndicator(true, UIUtil.dip2px(this, 42),
                UIUtil.dip2px(this, 2), 0xfff43530);
    	bar2.setDatas(item);
    	bar2.setItemClickListener(statusClickListener);
		
	}

	/**
     * 请求得到会员订单列表数据
     * @param isFirst
     */
    private void requestData(final boolean isFirst) {
        // A first request resets paging, so page 1 is requested; otherwise the page after the last
        // one loaded is requested.
        if (isFirst) {
            mPageIndex = 0;
        }
        Map<String, String> params = packParams((mPageIndex+1));

        // isFirst is captured so that onDataRes knows whether to replace the list or append to it.
        OrderRequestCallback callback = new OrderRequestCallback(FentuApplication.getContext(), OrderEntity.class, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult result) {
                if (result instanceof OrderEntity) {
                    // Incremented before onDataRes, so onDataChanges reports the page that was
                    // just loaded.
                    mPageIndex++;
                    OrderEntity res = (OrderEntity) result;
                    onDataRes(isFirst, res);
                } else {
                    // Any other result type is handled like a failed request.
                    onGetDatasError(null);
                }
                return super.onRequestSuccess(result);
            }

            @Override
            public boolean onRequestError(int httpStatusCode, String errorMsg) {
                onGetDatasError(errorMsg);
                return super.onRequestError(httpStatusCode, errorMsg);
            }
        };
        // Sent as a GET to the order URL, using TAG as the request name.
        RequestManager.getRequest(FentuApplication.getContext(), TAG).startRequest(com.android.volley.Request.Method.GET, ApiUrls.getMyOrderUrl(), params, callback);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestData(true);
    }

    /**
     * 上拉加载更多时调用
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestData(false);
    }

    private void onDataRes(boolean isFirst, OrderEntity res) {
        // A null response returns without touching the list or the refresh view.
        if (res == null) {
            return;
        }

        // The list is cleared only for a first-page response; later pages are appended after the
        // rows already held.
        if (mDatas == null) {
            mDatas = new ArrayList<OrderItem>();
        } else {
            if (isFirst) {
                mDatas.clear();
            }
        }

        // The top labels show the order total, the amount and the commission from the response
        // extra.
        mBaseExtra = res.getExtra();
        
        numTv.setText("" + mBaseExtra.getTotal());
        payTv.setText(mBaseExtra.getAmount());
        totalTv.setText(mBaseExtra.getCommission());
        
        mDatas.addAll(res.data);
        onDataChanges();
    }

    /**
     * 处理请求得到的数据
     */
    private void onDataChanges() {
        // Called after each successful page. The list and adapter are refreshed, then a BaseExtra
        // is built from the total, the pages loaded and the page size, and its isLastPage result
        // decides whether pull-up stays enabled.
        mLvContainer.hideDefineView();
        mLvContainer.getPullRefreshView().k();
        mAdapter.setDatas(mDatas);
        if (mBaseExtra != null) {
            BaseExtra extra = new BaseExtra();
            extra.setTotal(""+mBaseExtra.getTotal());
            extra.setPage("" + mPageIndex);
            extra.setPageSize("" + AppInitializer.PAGE_SIZE);
            handlBaseExtraInfo(extra);
        } else {
            mLvContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void handlBaseExtraInfo(BaseExtra be) {
        // On the last page only pull-from-start stays enabled; otherwise both directions are
        // enabled.
        if (be != null && be.isLastPage()) {
            mLvContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mLvContainer.getPullRefreshView().a(true);
        } else {
            mLvContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
            mLvContainer.getPullRefreshView().a(false);
        }
    }

    /**
     * 填充请求参数
     * @param pageIndex
     * @return
     */
    private Map<String, String> packParams(int pageIndex) {
        // Every filter is read at call time: page, page_size, directly as "true" or "false", and
        // status. order_id, start_date and end_date are added only when non-empty. For example,
        // page 2 with the id box empty and no dates picked sends page, page_size, directly and
        // status only.
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", ""+pageIndex);
        params.put("page_size", "" + AppInitializer.PAGE_SIZE);
        params.put("directly", "" + directly);
       
        params.put("status", ""+status);
       
        // The id box text is stored in order_id, which onSearchBtClick compares against the next
        // time it is clicked.
        order_id = editText.getText().toString();
        if(!TextUtils.isEmpty(order_id)){
        	params.put("order_id", ""+order_id);
        }
        if(!TextUtils.isEmpty(start_date)){
        	params.put("start_date", ""+start_date);
        }
        if(!TextUtils.isEmpty(end_date)){
        	params.put("end_date", ""+end_date);
        }
        
        return params;
    }

    
    @OnClick(R.id.searchBt)
    private void onSearchBtClick(View v){
    	// A reload happens when the box was cleared after an id had been sent, or when a new id
    	// differs from the last one sent. An empty box with no earlier id, or the same id again,
    	// does nothing.
    	String id = editText.getText().toString();
    	if(TextUtils.isEmpty(id) && TextUtils.isEmpty(order_id)){
    		return;
    	}
    	if(TextUtils.isEmpty(id)){
    		onReqDatasChanged();
    	}else{
    		if(id.equals(order_id)){
    			return;
    		}
    		onReqDatasChanged();
    	}
    	
    }
    
    /**
     * Order id used in the most recently built request; it is empty or null when none was given.
     */
    String order_id ;
    /**
     * start_date and end_date use year-month-day text without zero padding and are set only by the
     * picker listeners; when empty, no date filter is sent.
     */
    String start_date;
    String end_date;
    /**
     * 重新加载数据
     */

    private void onReqDatasChanged() {
        // Stale rows are cleared at once, then the same 50 ms delayed call used at startup is
        // scheduled; no request is built here.
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        FentuApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLvContainer.getPullRefreshView().l();
            }
        }, 50);
    }

    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog.
     */
    static final int DATE_DIALOG_ID_Start = 0;
    static final int DATE_DIALOG_ID_End = 1;
    /**
     * A year of 0 means the shared date fields were never set. mMonth holds a 1-based month, and
     * onCreateDialog converts it to the picker's 0-based month.
     */
    private int mYear = 0;
    private int mMonth;
    private int mDay;
    
    @OnClick(R.id.dateBt)
    private void onDateBtClick(View v){
    	// Picked dates take effect only on a reload like this one, because the picker listeners
    	// only store them.
    	onReqDatasChanged();
    }
    
    @OnClick(R.id.startLy)    
	private void onDataStartClick(View v) { 
		// With no start date shown, today is used only if no date was ever set; otherwise the last
		// picked date, start or end, is kept. A shown date is parsed back from its year-month-day
		// text, and any parse failure falls back to today.
		if(startTv.getText().toString().equals("")){  	
    		//初始化时间
    		if(mYear ==0){
    			Calendar ca = Calendar.getInstance();
    			mYear = ca.get(Calendar.YEAR);
    			mMonth = ca.get(Calendar.MONTH)+1;
    			mDay = ca.get(Calendar.DAY_OF_MONTH);
    		}   		
    	}else{ 
    		try {
    			//已经规定时间  
    			String date = startTv.getText().toString();
    			String[] datas = date.split("-");
    			mYear = Integer.valueOf(datas[0]);
    			mMonth = Integer.valueOf(datas[1]);
    			mDay = Integer.valueOf(datas[2]);
    		} catch (Exception e) {
    			//初始化时间
    			Calendar ca = Calendar.getInstance();
    			mYear = ca.get(Calendar.YEAR);
    			mMonth = ca.get(Calendar.MONTH)+1;
    			mDay = ca.get(Calendar.DAY_OF_MONTH);
    		}    		
    	}
		// Activity.showDialog calls onCreateDialog only the first time for each id and shows the
		// cached dialog after that, so these fields seed only the first creation.
		showDialog(DATE_DIALOG_ID_Start);
     
	}
    
    @OnClick(R.id.endLy)    
	private void onDataEndClick(View v) { 	
    	// Follows the same rules as onDataStartClick, reading the end label instead.
    	if(endTv.getText().toString().equals("")){  	
    		//初始化时间
    		if(mYear ==0){
    			Calendar ca = Calendar.getInstance();
    			mYear = ca.get(Calendar.YEAR);
    			mMonth = ca.get(Calendar.MONTH)+1;
    			mDay = ca.get(Calendar.DAY_OF_MONTH);
    		}   		
    	}else{ 
    		try {
    			//已经规定时间  
    			String date = endTv.getText().toString();
    			String[] datas = date.split("-");
    			mYear = Integer.valueOf(datas[0]);
    			mMonth = Integer.valueOf(datas[1]);
    			mDay = Integer.valueOf(datas[2]);
    		} catch (Exception e) {
    			//初始化时间
    			Calendar ca = Calendar.getInstance();
    			mYear = ca.get(Calendar.YEAR);
    			mMonth = ca.get(Calendar.MONTH)+1;
    			mDay = ca.get(Calendar.DAY_OF_MONTH);
    		}    		
    	}
		// As with the start dialog, the end dialog is created once and then reused.
		showDialog(DATE_DIALOG_ID_End);
     
	}
    
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
            mYear = year;
            // The picker's month is 0-based, so 1 is added: month index 2 and day 5 produce "-3-5"
            // after the year in the stored text.
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;
            start_date=mYear+ "-" +mMonth + "-" +mDay;
            // Shown text and the filter value are identical, which is what lets onDataStartClick
            // parse the label back.
            startTv.setText(start_date);
        }
    };
    
    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;
            // Same conversion as the start listener; the value is stored in end_date and shown in
            // endTv.
            end_date=mYear+ "-" +mMonth + "-" +mDay;
            endTv.setText(end_date);
        }
    };
    

    private void onGetDatasError(String msg) {
        // mDatas is left untouched, and the refresh view is reset so that both pull directions
        // work again.
        mLvContainer.getPullRefreshView().k();
        mLvContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
        mLvContainer.getPullRefreshView().a(false);
    }

    

    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
        switch (id) {
        case DATE_DIALOG_ID_Start:
            // Subtracting 1 restores the picker's 0-based month; any other id gives a null dialog.
            dialog= new DatePickerDialog(this, mDateSetListener, mYear, mMonth -1, mDay);
            break;
        case DATE_DIALOG_ID_End:
            dialog= new DatePickerDialog(this, mEndDateSetListener, mYear, mMonth -1, mDay);
            break;
        }
        return dialog;
    }
}
