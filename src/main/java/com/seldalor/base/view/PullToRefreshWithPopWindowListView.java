/*
 * Combines a pull-to-refresh list with a back-to-top button and a popup that shows position
 * counts, all inflated from one layout. The view registers itself as the list's scroll listener.
 * onScroll caches the latest positions, and onScrollStateChanged uses them to decide which popup
 * to show. Tapping the button jumps the list to item 0 and hides both popups. An optional
 * PopWindowScrollListener receives each scroll event and the button tap before this view acts on
 * them.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
 * 带刷新和回到顶部按钮的 listview
 */
public class PullToRefreshWithPopWindowListView extends RelativeLayout implements
        AbsListView.OnScrollListener {
    private static final String TAG = "PullToRefreshWithPopWindowListView";
    @ViewInject(R.id.pullRefreshWithPopWindowListView)
    private PullToRefreshListView pullRefreshListView;
    @ViewInject(R.id.popWindow)
    private ImageButton popWindowButton;
    @ViewInject(R.id.digitPopWindow)
    private RelativeLayout digitPopWindow;
    @ViewInject(R.id.topDigit)
    private TextView topDigit;
    @ViewInject(R.id.bottomDigit)
    private TextView bottomDigit;
    /**
     * These positions are written by onScroll and read at the next scroll-state change; the button
     * click also resets firstVisibleItem to 0.
     */
    private int firstVisibleItem = 0;
    private int visibleItemCount = 0;
    private int totalItemCount = 0;
    /**
     * When false, the next scroll-state change hides both popups whatever the position.
     */
    private boolean popWindowEnabled = true;
    /**
     * When false, the count popup never appears and only the button reflects the position.
     */
    private boolean digitEnabled = true;
    private PopWindowScrollListener scrollListener;
    /**
     * The list counts as scrolled away once the first visible item exceeds this count, e.g. with 8
     * rows visible the first item must be 9 or later.
     */
    private int lastVisibleCount = 0;
    private int headerViewCount = 0;
    private boolean useTotalCount = false;
    @ViewInject(R.id.popupwindow_layout)
    private FrameLayout popupLayout;

    public PullToRefreshWithPopWindowListView(Context context) {
        super(context);
        initView();
    }

    public PullToRefreshWithPopWindowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PullToRefreshWithPopWindowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Assumes the layout gives popupLayout FrameLayout.LayoutParams; setting the params again
     * requests a layout so the new margin takes effect.
     */
    public void setBottomMargin(int bottomMargin) {
        if (popupLayout != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) popupLayout.getLayoutParams();
            lp.bottomMargin = bottomMargin;
            popupLayout.setLayoutParams(lp);
        }
    }

    private void initView() {
        ViewUtils.inject(this, LayoutInflater.from(getContext()).inflate(R.layout.view_pulltofreshwithpopwindow_listview, this));
        // Outside code receives these scroll events through
        // setPullToRefreshWithPopWindowListViewOnScrollListener.
        pullRefreshListView.setOnScrollListener(this);
        popWindowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outer listener is called while the list is still at its old position.
                if (scrollListener != null) {
                    scrollListener.onPopWindowClick((AbsListView) pullRefreshListView.getRefreshableView());
                }
                ((ListView) getPullRefreshView().getRefreshableView()).setSelection(0);
                // Resetting the cached position means a state change before the next onScroll sees
                // item 0 and shows no popup.
                firstVisibleItem = 0;
                digitPopWindow.setVisibility(View.GONE);
                popWindowButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll2(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (useTotalCount) {
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            this.totalItemCount = totalItemCount;
            this.lastVisibleCount = visibleItemCount;
        } else {
            // Header rows are subtracted so the counts refer to data rows, e.g. with 1 header,
            // first 5 and total 51 become 4 and 50.
            this.firstVisibleItem = firstVisibleItem - headerViewCount;
            this.totalItemCount = totalItemCount - headerViewCount;
            this.visibleItemCount = visibleItemCount;
            this.lastVisibleCount = visibleItemCount;

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged2(absListView, scrollState);
        }
        if (popWindowEnabled) {
            if (digitEnabled) {
                // At rest the count popup hides and the button appears when far down; becoming
                // idle near the top does not hide a button that is already shown.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    digitPopWindow.setVisibility(View.GONE);
                    if (firstVisibleItem > lastVisibleCount) {
                        popWindowButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (firstVisibleItem > lastVisibleCount) {
                        digitPopWindow.setVisibility(View.VISIBLE);
                        popWindowButton.setVisibility(View.GONE);
                        // The upper number is the last visible position capped at the total, e.g.
                        // first 20 plus 8 visible gives 28 of 50, while a sum of 53 is capped to
                        // 50.
                        int top = firstVisibleItem + visibleItemCount > totalItemCount ? totalItemCount : firstVisibleItem + visibleItemCount;
                        // Values above 10000 display as 9999+.
                        if (top > 10000) {
                            topDigit.setText("9999+");
                        } else {
                            topDigit.setText("" + top);
                        }
                        int bottom = totalItemCount;
                        if (bottom > 10000) {
                            bottomDigit.setText("9999+");
                        } else {
                            bottomDigit.setText("" + bottom);
                        }
                    }
                }
            } else {
                // Without the count popup, every state change, including the start of a drag, sets
                // the button from position alone.
                if (firstVisibleItem > lastVisibleCount) {
                    popWindowButton.setVisibility(View.VISIBLE);
                    digitPopWindow.setVisibility(View.GONE);
                } else {
                    popWindowButton.setVisibility(View.GONE);
                    digitPopWindow.setVisibility(View.GONE);
                }
            }
        } else {
            digitPopWindow.setVisibility(View.GONE);
            popWindowButton.setVisibility(View.GONE);
        }
    }

    /**
     * Takes effect at the next scroll-state change rather than immediately.
     */
    public void setPopWindowVisible(boolean visible) {
        this.popWindowEnabled = visible;
    }

    public PullToRefreshListView getPullRefreshView() {
        return pullRefreshListView;
    }

    public ListView getListView() {
        return (ListView) pullRefreshListView.getRefreshableView();
    }

    public void setOnRefreshListener(final PullToRefreshBase.d<ListView> listener) {
        pullRefreshListView.setOnRefreshListener(listener);
    }

    public void setAdapter(ListAdapter adapter) {
        pullRefreshListView.setAdapter(adapter);
    }

    public void setPullToRefreshWithPopWindowListViewOnScrollListener(PopWindowScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Lets outside code react to the list's scrolling and to the back-to-top tap.
     */
    public interface PopWindowScrollListener {
        void onPopWindowClick(AbsListView absListView);

        void onScrollStateChanged2(AbsListView absListView, int scrollState);

        void onScroll2(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
