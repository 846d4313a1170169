/*
 * A RelativeLayout that inflates a pull-to-refresh RecyclerView together with a back-to-top button
 * and a two-number counter overlay, and drives both overlays from the list's scroll events. As the
 * user scrolls, the last visible adapter position is recorded. While the list is moving past
 * roughly its first screen, the counter shows "items reached / total". When scrolling stops, the
 * counter is hidden and the button is shown instead. Tapping the button jumps back to position 0.
 * After the overlays are updated, each scroll callback is forwarded to an optional
 * OnRecycleViewListener. popWindowVisible and digitPopWindowEnabled are checked on every scroll
 * state change to decide whether the overlays may appear at all.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seltanor.fentu.R;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 带弹出窗口的RecyclerView
 */
public class PullToRefreshWithPopWindowRecyclerView extends RelativeLayout {
    /**
     * 日志标签
     */
    private static final String TAG = PullToRefreshWithPopWindowRecyclerView.class.getSimpleName();
    /**
     * ReFreshRecycleView
     */
    @ViewInject(R.id.pullRefreshWithPopWindowRecyclerView)
    private PullToRefreshRecyclerView refreshRecyclerView;
    /**
     * 回到顶部按钮
     */
    @ViewInject(R.id.popWindow)
    private ImageButton popWindowButton;
    /**
     * 带有数字的window
     */
    @ViewInject(R.id.digitPopWindow)
    private RelativeLayout digitPopWindowLayout;
    /**
     * 顶部数字
     */
    @ViewInject(R.id.topDigit)
    private TextView topDigitText;
    /**
     * 底部数字
     */
    @ViewInject(R.id.bottomDigit)
    private TextView bottomDigitText;
    /**
     * 监听滑动
     */
    private OnRecycleViewListener scrollListener;
    /**
     * 滑动到最后一个显示的Item的位置
     */
    private int lastVisiblePosition = 0;
    /**
     * 列表条目总数，滑动时从Adapter读取
     */
    private int childHeight = 0;
    /**
     * 每一行包含的数量
     */
    private int itemsPerRow = 1;
    /**
     * popWindow的总体大小是否显示
     */
    private boolean popWindowVisible = true;
    /**
     * 如果需要显示DigitPopWindow是否可用
     */
    private boolean digitPopWindowEnabled = true;

    /**
     * Every constructor runs initView, so the injected child views exist as soon as construction
     * returns.
     */
    public PullToRefreshWithPopWindowRecyclerView(Context context) {
        super(context);
        initView();
    }

    public PullToRefreshWithPopWindowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PullToRefreshWithPopWindowRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Inflating with this as the root attaches the layout's children to this view. This must
        // come before the injection below, because the annotated fields are looked up in the
        // inflated hierarchy.
        LayoutInflater.from(getContext()).inflate(R.layout.view_pulltofreshwithpopwindow_recyclerview, this);
        // Fills the @ViewInject fields from the inflated views. Every use of refreshRecyclerView,
        // popWindowButton and the digit views further down depends on this call having run first.
        ViewUtils.inject(PullToRefreshWithPopWindowRecyclerView.this, PullToRefreshWithPopWindowRecyclerView.this);
        popWindowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first item. The button then hides itself, and it reappears
                // only when a later idle state finds the list past the threshold again.
                RecyclerView recyclerView = (RecyclerView) getPullRefreshView().getRefreshableView();
                recyclerView.scrollToPosition(0);
                popWindowButton.setVisibility(View.GONE);
            }
        });
        // This starting value is the height of the container's first child. The first non-idle
        // scroll state that passes the threshold replaces it with the adapter's item count.
        childHeight = refreshRecyclerView.getChildAt(0).getHeight();
        // The scroll listener is attached only when the refreshable view is the internal subclass.
        // Any other view gets no overlays and no forwarding.
        if (refreshRecyclerView.getRefreshableView() instanceof PullToRefreshRecyclerView.InternalRecyclerView) {
            PullToRefreshRecyclerView.InternalRecyclerView interanalScrollView =
                    (PullToRefreshRecyclerView.InternalRecyclerView) refreshRecyclerView.getRefreshableView();
            interanalScrollView.addScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Other layout managers leave lastVisiblePosition at its previous value.
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    }
                    // Forwarding happens after lastVisiblePosition is updated, so the listener
                    // sees the same position the overlays will use.
                    if (scrollListener != null) {
                        scrollListener.onScrolled2(recyclerView, dx, dy);
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // While popWindowVisible is false, both overlays are forced hidden on every
                    // state change, including any that are still showing from earlier.
                    if (!popWindowVisible) {
                        digitPopWindowLayout.setVisibility(View.GONE);
                        popWindowButton.setVisibility(GONE);
                    } else {
                        if (digitPopWindowEnabled) {
                            // getChildCount is the number of item views currently attached, which
                            // is about one screen. The overlays appear only once the last visible
                            // position is beyond that count. For example, 8 attached views with
                            // lastVisiblePosition 12 passes, since 12 > 8.
                            int childCount = recyclerView.getChildCount();
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                digitPopWindowLayout.setVisibility(View.GONE);
                                // On idle, the button is shown only past the threshold. Otherwise
                                // it keeps whatever visibility it already had.
                                if (lastVisiblePosition > childCount) {
                                    popWindowButton.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (lastVisiblePosition > childCount) {
                                    digitPopWindowLayout.setVisibility(View.VISIBLE);
                                    popWindowButton.setVisibility(View.GONE);
                                    // The total is read from the adapter on each qualifying state
                                    // change, so the counter follows data that has been added or
                                    // removed.
                                    childHeight = recyclerView.getAdapter().getItemCount();
                                    // Clamps the position to the last valid index. For example,
                                    // position 60 with 50 items becomes 49.
                                    if (lastVisiblePosition > childHeight - 1) {
                                        lastVisiblePosition = childHeight - 1;
                                    }
                                    // The top number counts items reached and is capped at the
                                    // total. With itemsPerRow 1, position 19 and 50 items gives 20
                                    // over 50, and the clamped position 49 gives 50 over 50.
                                    int topValue = (lastVisiblePosition + 1) * itemsPerRow;
                                    if (topValue >= childHeight) {
                                        topValue = childHeight;
                                    }
                                    // Appending "" turns the int into a String, so setText takes
                                    // text rather than reading the number as a resource id.
                                    topDigitText.setText(topValue + "");
                                    bottomDigitText.setText(childHeight + "");
                                }
                            }
                        } else {
                            // With the digit window disabled, both overlays are hidden during
                            // every state, not only while moving.
                            digitPopWindowLayout.setVisibility(View.GONE);
                            popWindowButton.setVisibility(View.GONE);
                        }
                    }
                    // Forwarding runs whichever visibility branch was taken.
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged3(recyclerView, newState);
                    }
                }
            });
        }
    }


    /**
     * The flag is only read in onScrollStateChanged, so overlays that are already visible stay
     * until the next scroll state change.
     */
    public void setPopWindowVisible(boolean visible) {
        this.popWindowVisible = visible;
    }

    /**
     * @return PullToRefreshRecycleView
     */
    public PullToRefreshRecyclerView getPullRefreshView() {
        return refreshRecyclerView;
    }

    /**
     * @param refreshListener 监听下拉和上拉
     */
    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<RecyclerView> refreshListener) {
        // Passes the listener straight to the wrapped pull-to-refresh view, which handles both
        // pull directions.
        this.refreshRecyclerView.setOnRefreshListener(refreshListener);
    }

    /**
     * @return PullToRefreshRecycleView
     */
    public PullToRefreshRecyclerView getPulltoRefreshView() {
        // Returns the same instance as getPullRefreshView.
        return this.refreshRecyclerView;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        try {
            // Any exception from restoring saved state is logged and swallowed, so a bad saved
            // state leaves the view in its current state instead of throwing.
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            DebugLog.e(TAG, "onRestoreInstanceState Error");
        }
    }

    /**
     * 监听recyclerView滑动
     *
     * @param scrollListener Listener
     */
    public void setOnRecycleViewListener(OnRecycleViewListener scrollListener) {
        // Only one listener is held. Each call replaces the previous one, and null stops
        // forwarding.
        this.scrollListener = scrollListener;
    }

    /**
     * RecyclerView滑动监听接口
     */
    public interface OnRecycleViewListener {
        /**
         * Called from onScrolled, after lastVisiblePosition has been updated.
         */
        void onScrolled2(RecyclerView recyclerView, int dx, int dy);

        /**
         * Called at the end of onScrollStateChanged, after the overlay visibility has been set.
         */
        void onScrollStateChanged3(RecyclerView recyclerView, int newState);
    }
}
