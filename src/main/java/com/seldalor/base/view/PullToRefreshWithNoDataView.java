/*
 * Wraps a pull-to-refresh list together with a no-data text view and a container for extra views,
 * all inflated from one layout into this RelativeLayout. The constructor inflates that layout and
 * injects the three annotated fields. Every other method either hands out one of those views or
 * forwards to the inner PullToRefreshWithPopWindowListView. The adapter, refresh listener, scroll
 * callbacks and back-to-top popups therefore all live in that inner view.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.fentu.R;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 带无数据提示控件的下拉刷新列表
 */
public class PullToRefreshWithNoDataView extends RelativeLayout {
    @ViewInject(R.id.orderNoDataTv)
    private TextView noDataView;
    @ViewInject(R.id.pullRefreshListView)
    private PullToRefreshWithPopWindowListView pullRefreshView;
    @ViewInject(R.id.defineViewPack)
    private LinearLayout defineViewPack;

    public PullToRefreshWithNoDataView(Context context) {
        this(context, null);
    }

    public PullToRefreshWithNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's children to this view, and inject then
        // fills the @ViewInject fields from that tree. The other methods rely on this having found
        // each view.
        ViewUtils.inject(this, LayoutInflater.from(getContext()).inflate(R.layout.order_pulltorefresh_without_data, this));
    }

    /**
     * This is the only method that checks for a missing inner view; the others dereference it
     * directly.
     */
    public void setBottomMargin(int bottomMargin) {
        if (pullRefreshView != null) {
            pullRefreshView.setBottomMargin(bottomMargin);
        }
    }

    public PullToRefreshListView getPullRefreshView() {
        return pullRefreshView.getPullRefreshView();
    }

    public ListView getListView() {
        return pullRefreshView.getListView();
    }

    public TextView getNoDataView() {
        return noDataView;
    }

    public void setAdapter(ListAdapter adapter) {
        pullRefreshView.setAdapter(adapter);
    }

    public void setOnRefreshListener(final PullToRefreshBase.d<ListView> listener) {
        pullRefreshView.setOnRefreshListener(listener);
    }

    public void setPopWindowVisible(boolean visible) {
        pullRefreshView.setPopWindowVisible(visible);
    }

    public void addDefineView(View view) {
        defineViewPack.addView(view);
    }

    public LinearLayout getDefineViewPack() {
        return defineViewPack;
    }

    /**
     * Only hides the container: views added to it stay attached and show again if its visibility
     * is set back to visible.
     */
    public void hideDefineView() {
        defineViewPack.setVisibility(GONE);
    }

    public void setOnscrollListener(PullToRefreshWithPopWindowListView.PopWindowScrollListener scrollListener) {
        pullRefreshView.setPullToRefreshWithPopWindowListViewOnScrollListener(scrollListener);
    }
}
