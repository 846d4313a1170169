/*
 * Pull-to-refresh wrapper around a RecyclerView with a vertical LinearLayoutManager. Edge checks
 * compare the first and last attached children's adapter positions and edges with the
 * RecyclerView's bounds, and a scroll listener moves the view into the AUTO_LOADMORE state when
 * the end is near. Loading and no-more-data footers are handed to the adapter and take effect only
 * for a LoadMoreAdapter. InternalRecyclerView fans its single scroll listener slot out to any
 * number of added listeners.
 */
package com.seldalor.base.view.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.seltanor.fentu.R;
import com.seldalor.activity.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createRecyclerView(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        RecyclerView rv = null;
        rv = new InternalRecyclerView(context, attrs);
        rv.setId(R.id.v_scroll);
        ((InternalRecyclerView) rv).addScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                super.onScrolled(recyclerView, i, i2);
                // Auto load-more starts on a scroll only when it is enabled, the last attached
                // item is within three of the end, the mode shows a footer, the list is not at its
                // top and no refresh is running.
                if (mAutoLoadMoreEnabled && isReadyForAutoLoadMore() && mMode.showFooterLoadingLayout()
                        && !isReadyForPullStart() && !isRefreshing()) {
                    setState(State.AUTO_LOADMORE, false);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int stateChanged) {
                super.onScrollStateChanged(recyclerView, stateChanged);
            }
        });
        rv.setOverScrollMode(OVER_SCROLL_NEVER);
        // LinearLayoutManager defaults to vertical, matching getPullToRefreshScrollDirection.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rv.setLayoutManager(layoutManager);
        return rv;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        RecyclerView listview = this.getRefreshableView();
        int lastChildIndex = this.getRefreshableView().getChildCount() - 1;
        View lastChild = listview.getChildAt(lastChildIndex);
        int lastChildPosition = this.getRefreshableView().getChildPosition(
                lastChild);
        // Ready when the last attached child holds the last adapter position and its bottom is not
        // below the RecyclerView's bottom; false with no adapter.
        if (mRefreshableView.getAdapter() != null
                && lastChildPosition >= mRefreshableView.getAdapter()
                        .getItemCount() - 1) {
            if (mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1) != null) {
                return (mRefreshableView
                        .getChildAt(mRefreshableView.getChildCount() - 1)
                        .getBottom() <= mRefreshableView.getBottom());
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForAutoLoadMore() {
        View lastChild = this.getRefreshableView()
                .getChildAt(this.getRefreshableView().getChildCount() - 1);
        int lastChildPosition = this.getRefreshableView().getChildPosition(
                lastChild);
        // Example: with 20 items, last attached position 17 gives 17 >= 17, true; position 16
        // gives false.
        return mRefreshableView.getAdapter() != null
                && lastChildPosition >= mRefreshableView.getAdapter()
                        .getItemCount() - 3;
    }

    @Override
    protected boolean isReadyForPullStart() {
        RecyclerView listview = this.getRefreshableView();
        View firstChild = listview.getChildAt(0);
        int firstChildPosition = this.getRefreshableView().getChildPosition(
                firstChild);
        // Ready when the first attached child is at position 0 or less and its top is not above
        // the RecyclerView's top.
        if (firstChildPosition <= 0) {
            if (mRefreshableView.getChildAt(0) != null) {
                return (mRefreshableView.getChildAt(0).getTop() >= this
                        .getRefreshableView().getTop());
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onRefreshStart() {
        // Shows the adapter's loading footer; adapters other than LoadMoreAdapter are left alone,
        // as in onRefreshStop.
        if (mRefreshableView != null) {
            RecyclerView.Adapter adapter = mRefreshableView.getAdapter();
            if (null != adapter) {
                if (adapter instanceof LoadMoreAdapter) {
                    (((LoadMoreAdapter) adapter)).showLoadingFooter();
                }
            }
        }
    }

    @Override
    protected void onRefreshStop() {
        if (mRefreshableView != null) {
            RecyclerView.Adapter adapter = mRefreshableView.getAdapter();
            if (null != adapter) {
                if (adapter instanceof LoadMoreAdapter) {
                    (((LoadMoreAdapter) adapter)).hideLoadingFooter();
                }
            }
        }
    }

    /**
     * Holds the last value applied by setNoMoreDataShown; starts false.
     */
    private boolean refreshing = false;

    @Override
    public void setNoMoreDataShown(boolean doScroll) {
        // Acts only when the value changes. Example: true, true, false calls showNoMoreData once
        // and hideNoMoreData once. The field is updated even with no adapter or a
        // non-LoadMoreAdapter, so a repeat of the same value does not retry.
        if (refreshing != doScroll) {
            if (doScroll) {
                if (mRefreshableView != null) {
                    RecyclerView.Adapter adapter = mRefreshableView.getAdapter();
                    if (null != adapter) {
                        if (adapter instanceof LoadMoreAdapter) {
                            (((LoadMoreAdapter) adapter)).showNoMoreData();
                        }
                    }
                }
            } else {
                if (mRefreshableView != null) {
                    RecyclerView.Adapter adapter = mRefreshableView.getAdapter();
                    if (null != adapter) {
                        if (adapter instanceof LoadMoreAdapter) {
                            (((LoadMoreAdapter) adapter)).hideNoMoreData();
                        }
                    }
                }
            }
            refreshing = doScroll;
        }
    }

    public class InternalRecyclerView extends RecyclerView {
        /**
         * Listeners are called in the order added; none can be removed, and one added twice is
         * called twice.
         */
        private List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();

        public InternalRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Forwards scroll callbacks to every registered listener
            this.setOnScrollListener(new OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int stateChanged) {
                    super.onScrollStateChanged(recyclerView, stateChanged);
                    for (OnScrollListener o : scrollListeners) {
                        o.onScrollStateChanged(recyclerView, stateChanged);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                    super.onScrolled(recyclerView, i, i2);
                    for (OnScrollListener o : scrollListeners) {
                        o.onScrolled(recyclerView, i, i2);
                    }
                }

            });
        }

        public void addScrollListener(OnScrollListener l) {
            scrollListeners.add(l);
        }

    }

}
