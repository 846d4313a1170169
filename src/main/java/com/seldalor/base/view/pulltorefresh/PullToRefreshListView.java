/*
 * Pull-to-refresh wrapper around a ListView that can show its loading indicators as rows inside
 * the list. When the in-list header is enabled, showRefreshLayout, onRefreshStart, onRefreshEnd
 * and onRefreshStop swap between the base class's loading layouts and headerLayout/footerLayout,
 * adjusting the header scroll offset and list selection to match. The inner list classes send move
 * and up touches to NestTouchHelper or a NestedEventMediator for nested over-scroll, keeping a
 * running total in the shared scrollDistance field. Vertical pulls can also scroll the list
 * directly through reflection.
 */
package com.seldalor.base.view.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.seltanor.fentu.R;
import com.seldalor.activity.HeadScrollEvent;
import com.seldalor.activity.LoadingLayout;
import com.seldalor.activity.LoadingLayoutProxy;
import com.seldalor.activity.NestTouchHelper;
import com.seldalor.activity.NestedEventMediator;
import com.seldalor.activity.OverScrollHelper;
import com.seldalor.activity.OverScrollInterface;
import com.seldalor.base.view.pulltorefresh.internal.NoMoreDataLayout;

import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {
    /**
     * Turns on the NestTouchHelper branches in the inner lists' onTouchEvent and the
     * HeadScrollEvent posts in overScrollBy.
     */
    private boolean dispatchOverScrollEvent = false;
    /**
     * Turns on the nestedEventMediator branches, which also need a mediator to have been set.
     */
    private boolean headDispatchOverScrollEvent = false;
    /**
     * Sum of absolute dy values handed to either helper since the last finishScroll; a non-zero
     * value while the list is at its top triggers finishScroll and a reset to 0.
     */
    float scrollDistance = 0;
    private OnSizeChangedListener sizeChangedListener;
    /**
     * headerLayout exists only when headerEnabled and sits in a non-selectable header row;
     * footerLayout sits in footerContainer, which joins the list on the first setAdapter call.
     */
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private FrameLayout footerContainer;
    /**
     * Read from styled attribute index 13, default true; when false, showRefreshLayout and
     * onRefreshEnd use only the base behaviour and the proxy gets no in-list layouts.
     */
    private boolean headerEnabled;
    /**
     * Keeps setNoMoreDataShown from adding noMoreDataLayout as a footer more than once.
     */
    private boolean noMoreDataAdded = false;
    private NoMoreDataLayout noMoreDataLayout = new NoMoreDataLayout(getContext());
    private NestedEventMediator nestedEventMediator;

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldW, int oldH);
    }

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createListViewWithDefaults(context, attrs);
    }

    /**
     * @description 是否分发overscroll事件
     */
    public void setIsDispatchOverScrollEvent(boolean isDispatched) {
        this.dispatchOverScrollEvent = isDispatched;
    }

    /**
     * @description 是否分发具有嵌套的listview的头部的overscroll事件
     */
    public void setIsHeadNeedDispatchOverScrollEvent(boolean isDispatched) {
        this.headDispatchOverScrollEvent = isDispatched;
    }

    public void setPersonalNestedEventMedicator(NestedEventMediator mediator) {
        this.nestedEventMediator = mediator;
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected void showRefreshLayout(boolean performRefresh) {
        // Falls back to the base refresh layout unless the in-list header is enabled, the view
        // shows while refreshing, and the adapter exists and has items.
        ListAdapter adapter = mRefreshableView.getAdapter();
        if (!headerEnabled || !getShowViewWhileRefreshing() || null == adapter || adapter.isEmpty()) {
            super.showRefreshLayout(performRefresh);
            return;
        }
        // The base step runs with performRefresh false; any scrolling for the refresh is done
        // below instead.
        super.showRefreshLayout(false);
        final LoadingLayout originalLoadingLayout, listViewLoadingLayout, oppositeListViewLoadingLayout;
        final int selection, scrollToY;
        // End modes use the footer pair and the last row, offset by minus the footer size; start
        // mode uses the header pair and row 0, offset by plus the header size. Example: scrollY 0
        // and header size 120 give scrollToY 120.
        switch (getCurrentMode()) {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = footerLayout;
                oppositeListViewLoadingLayout = headerLayout;
                selection = mRefreshableView.getCount() - 1;
                scrollToY = getScrollY() - getFooterSize();
                break;
            case PULL_FROM_START:
            default:
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = headerLayout;
                oppositeListViewLoadingLayout = footerLayout;
                selection = 0;
                scrollToY = getScrollY() + getHeaderSize();
                break;
        }
        // The base layout is cleared and hidden, and the opposite in-list layout hidden, so only
        // this in-list layout shows progress.
        originalLoadingLayout.reset();
        originalLoadingLayout.hideAllViews();
        // Show the ListView Loading Layout
        ((View) oppositeListViewLoadingLayout).setVisibility(View.GONE);
        ((View) listViewLoadingLayout).setVisibility(View.VISIBLE);
        listViewLoadingLayout.refreshing();
        // Offsets the view by the loading layout's size, jumps the list to the edge row, then
        // animates the offset back to 0; base layout visibility changes are disabled first.
        if (performRefresh) {
            disableLoadingLayoutVisibilityChanges();
            setHeaderScroll(scrollToY);
            mRefreshableView.setSelection(selection);
            smoothScrollTo(0);
        }
    }

    @Override
    protected void onRefreshEnd() {
        if(!this.headerEnabled){
            super.onRefreshEnd();
            return;
        }
        final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
        final int scrollToHeight, selection;
        final boolean scrollLvToEdge;
        // scrollLvToEdge is true when the first or last visible position is within one row of the
        // edge row. Example: first visible 1 gives |1 - 0| = 1, true; first visible 3 leaves the
        // list where it is.
        switch (getCurrentMode()) {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = footerLayout;
                selection = mRefreshableView.getCount() - 1;
                scrollToHeight = getFooterSize();
                scrollLvToEdge = Math.abs(mRefreshableView.getLastVisiblePosition() - selection) <= 1;
                break;
            case PULL_FROM_START:
            default:
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = headerLayout;
                scrollToHeight = -getHeaderSize();
                scrollLvToEdge = Math.abs(mRefreshableView.getFirstVisiblePosition() - 0) <= 1;
                selection = 0;
                break;
        }
        // Acts only if the in-list layout was shown: restores the base layout's views and hides
        // the row, and near the edge outside manual refreshing jumps to the edge and offsets the
        // header scroll before the base end step.
        if (((View) listViewLoadingLayout).getVisibility() == View.VISIBLE) {
            originalLoadingLayout.showInvisibleViews();
            ((View) listViewLoadingLayout).setVisibility(View.GONE);
            if (scrollLvToEdge && getState() != State.MANUAL_REFRESHING) {
                mRefreshableView.setSelection(selection);
                setHeaderScroll(scrollToHeight);
            }
        }
        super.onRefreshEnd();
    }

    @Override
    protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart,
            boolean includeEnd) {
        // Adds the in-list layouts per the mode's header and footer flags, so changes made through
        // the proxy reach them too; when headerEnabled is false even footerLayout is left out.
        LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(includeStart, includeEnd);
        if (headerEnabled) {
            final PullToRefreshBase.Mode mode = getMode();
            if (includeStart && mode.showHeaderLoadingLayout()) {
                proxy.addLayout(headerLayout);
            }
            if (includeEnd && mode.showFooterLoadingLayout()) {
                proxy.addLayout(footerLayout);
            }
        }
        return proxy;
    }

    protected ListView createListView(Context context, AttributeSet attrs) {
        final ListView lv;
        // API 9 (GINGERBREAD) and later get the variant that overrides overScrollBy; both variants
        // get no divider and a transparent selector.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            lv = new InternalListViewSDK9(context, attrs);
        } else {
            lv = new InternalListView(context, attrs);
        }
        lv.setDivider(null);
        lv.setSelector(R.color.transparent);
        return lv;
    }

    protected ListView createListViewWithDefaults(Context context, AttributeSet attrs) {
        ListView lv = createListView(context, attrs);
        lv.setOverScrollMode(OVER_SCROLL_NEVER);
        lv.setId(R.id.v_scroll);
        return lv;
    }

    @Override
    protected void handleStyledAttributes(TypedArray a) {
        super.handleStyledAttributes(a);
        // Needs mRefreshableView to exist already, since the header container is added to it at
        // once; the footer container is only built here and attached later by
        // InternalListView.setAdapter.
        headerEnabled = a.getBoolean(13, true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        if (headerEnabled) {
            FrameLayout headerContainer = new FrameLayout(getContext());
            headerLayout = createLoadingLayout(getContext(), PullToRefreshBase.Mode.PULL_FROM_START, a);
            ((View) headerLayout).setVisibility(View.GONE);
            headerContainer.addView((View) headerLayout, layoutParams);
            mRefreshableView.addHeaderView(headerContainer, null, false);
        }
        footerContainer = new FrameLayout(getContext());
        footerLayout = createLoadingLayout(getContext(), PullToRefreshBase.Mode.PULL_FROM_END, a);
        ((View) footerLayout).setVisibility(View.GONE);
        footerContainer.addView((View) footerLayout, layoutParams);
        // With attribute index 18 absent, scrolling while refreshing defaults to on.
        if (!a.hasValue(18)) {
            setScrollingWhileRefreshingEnabled(true);
        }
    }

    public void onPullScroll(float dy) {
        if (null != mRefreshableView) {
            scrollListViewBy((int) dy);
        }
    }

    public boolean canScrollUp() {
        return !isReadyForPullStart();
    }

    /**
     * Negates dy and passes it as both arguments of the list's trackMotionScroll, found by
     * reflection. Example: onPullScroll(12.7f) gives dy 12, so trackMotionScroll(-12, -12); if no
     * such method is found nothing happens.
     */
    public void scrollListViewBy(int dy) {
        dy = -dy;
        invokeMethod(mRefreshableView, "trackMotionScroll", new Object[] {dy, dy}, new Class[] {int.class, int.class});
    }

    /**
     * Walks from the owner's class up toward Object and takes the first declared method with this
     * name and parameter types, so methods declared on ListView's ancestors are reached from the
     * inner subclasses. Returns the result, or null when owner is null, nothing matches or the
     * call throws; exceptions are only printed.
     */
    public Object invokeMethod(Object owner, String methodName, Object[] args, Class[] argsClass) {
        if (null == owner) {
            return null;
        }
        Object object = null;
        Class ownerClass = owner.getClass();
        Method method = null;
        // Look the method up along the class hierarchy
        while (ownerClass != Object.class) {
            try {
                method = ownerClass.getDeclaredMethod(methodName, argsClass);
                break;
            } catch (NoSuchMethodException | SecurityException e) {
                ownerClass = ownerClass.getSuperclass();
            }
        }
        if (null != method) {
            method.setAccessible(true);
            try {
                object = method.invoke(owner, args);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
        return object;
    }

    @Override
    protected void onRefreshStart() {
        // Clears the base footer and shows the in-list footer spinning, hiding the in-list header
        // first when it exists; the footer row is only on screen once setAdapter has attached
        // footerContainer.
        if (headerEnabled) {
            ((View) headerLayout).setVisibility(View.GONE);
        }
        LoadingLayout originalLoadingLayout;
        originalLoadingLayout = getFooterLayout();
        originalLoadingLayout.reset();
        originalLoadingLayout.hideAllViews();
        LoadingLayout listViewLoadingLayout = footerLayout;
        ((View) listViewLoadingLayout).setVisibility(View.VISIBLE);
        listViewLoadingLayout.refreshing();
    }

    @Override
    public void setNoMoreDataShown(boolean show) {
        // Showing adds noMoreDataLayout as a list footer once the list exists; hiding only sets it
        // GONE and leaves the row attached, and does nothing if it was never added.
        if (show) {
            noMoreDataLayout.setVisibility(View.VISIBLE);
            if (!noMoreDataAdded && getRefreshableView() != null) {
                ((ListView) getRefreshableView()).addFooterView(noMoreDataLayout);
                noMoreDataAdded = true;
            }
        } else {
            if (noMoreDataAdded) {
                noMoreDataLayout.setVisibility(View.GONE);
            }
        }
    }

    public class InternalListView extends ListView implements OverScrollInterface {
        private boolean footerAdded = false;

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // An IndexOutOfBoundsException while drawing children is printed instead of
            // propagating.
            try {
                super.dispatchDraw(canvas);
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldW, int oldH) {
            super.onSizeChanged(w, h, oldW, oldH);
            if (sizeChangedListener != null) {
                sizeChangedListener.onSizeChanged(w, h, oldW, oldH);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // Checked in order: while a helper asks to intercept, its move and up events go to it
            // and are consumed; at the list's top they go to it too but are consumed only for
            // non-zero dy; then, at the top with a non-zero scrollDistance, the helper's scroll is
            // finished and the total reset. Everything else, including down events, reaches
            // ListView.
            final int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;

            // 以下为过度滑动嵌套代码
            if (dispatchOverScrollEvent && NestTouchHelper.shouldIntercept()
                    && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
                float dy = NestTouchHelper.dispatchTouch(motionEvent);
                scrollDistance += Math.abs(dy);
                return true;

            } 
            if (headDispatchOverScrollEvent && nestedEventMediator != null && nestedEventMediator.shouldIntercept()
                    && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
                float dy = nestedEventMediator.dispatchTouch(motionEvent);
                scrollDistance += Math.abs(dy);
                return true;
            }
            if (dispatchOverScrollEvent && isReadyForPullStart()
                    && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
                float dy = NestTouchHelper.dispatchTouch(motionEvent);
                scrollDistance += Math.abs(dy);
                // A zero dy means the helper moved nothing, so the event continues to the list's
                // own handling.
                if (Math.abs(dy) > 0)
                    return true;
            }
            if (headDispatchOverScrollEvent && isReadyForPullStart() && nestedEventMediator != null
                    && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
                float dy = nestedEventMediator.dispatchTouch(motionEvent);
                scrollDistance += Math.abs(dy);
                if (Math.abs(dy) > 0)
                    return true;
            }
            if (dispatchOverScrollEvent && 0 != scrollDistance && isReadyForPullStart()) {
                NestTouchHelper.finishScroll();
                scrollDistance = 0;
            }
            if (headDispatchOverScrollEvent && nestedEventMediator != null && 0 != scrollDistance && isReadyForPullStart()) {
                nestedEventMediator.finishScroll();
                scrollDistance = 0;
            }
            return super.onTouchEvent(motionEvent);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // An IndexOutOfBoundsException during dispatch is printed and the event reported as
            // not handled.
            try {
                return super.dispatchTouchEvent(ev);
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
                return false;
            }
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // Add the Footer View at the last possible moment
            if (null != footerContainer && !footerAdded) {
                addFooterView(footerContainer, null, false);
                footerAdded = true;
            }
            super.setAdapter(adapter);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // ListView's own setEmptyView is reached only through setEmptyViewInternal below.
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }

    @TargetApi(9)
    final class InternalListViewSDK9 extends InternalListView {

        public InternalListViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                int scrollY, int scrollRangeX, int scrollRangeY,
                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // ListView's result is computed first and returned unchanged; OverScrollHelper then
            // gets the deltas, and when dispatching is on a negative deltaY is also posted on the
            // default EventBus as a HeadScrollEvent.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverScrollHelper.overScrollBy(PullToRefreshListView.this, deltaX, scrollX, deltaY,
                    scrollY, isTouchEvent);
            if (dispatchOverScrollEvent && deltaY < 0) {
                EventBus.getDefault().post(new HeadScrollEvent(deltaX, deltaY));
            }
            return returnValue;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldW, int oldH) {
            super.onSizeChanged(w, h, oldW, oldH);
            if (sizeChangedListener != null) {
                sizeChangedListener.onSizeChanged(w, h, oldW, oldH);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // Same branch order as InternalListView.onTouchEvent.
            final int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;

            // 以下为过度滑动嵌套代码
            if (dispatchOverScrollEvent && NestTouchHelper.shouldIntercept()
                    && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
                float dy = NestTouchHelper.dispatchTouch(motionEvent);
                scrollDistance += Math.abs(dy);
                return true;

            }
            if (headDispatchOverScrollEvent && nestedEventMediator != null && nestedEventMediator.shouldIntercept()
                    && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
                float dy = nestedEventMediator.dispatchTouch(motionEvent);
                scrollDistance += Math.abs(dy);
                return true;
            }
            if (dispatchOverScrollEvent && isReadyForPullStart()
                    && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
                float dy = NestTouchHelper.dispatchTouch(motionEvent);
                scrollDistance += Math.abs(dy);
                if (Math.abs(dy) > 0)
                    return true;
            }
            if (headDispatchOverScrollEvent && isReadyForPullStart() && nestedEventMediator != null
                    && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
                float dy = nestedEventMediator.dispatchTouch(motionEvent);
                scrollDistance += Math.abs(dy);
                if (Math.abs(dy) > 0)
                    return true;
            }

            if (dispatchOverScrollEvent && 0 != scrollDistance && isReadyForPullStart()) {
                NestTouchHelper.finishScroll();
                scrollDistance = 0;
            }
            if (headDispatchOverScrollEvent && nestedEventMediator != null && 0 != scrollDistance && isReadyForPullStart()) {
                nestedEventMediator.finishScroll();
                scrollDistance = 0;
            }
            return super.onTouchEvent(motionEvent);
        }
    }

    @Override
    protected void onRefreshStop() {
        // Resets both footers and hides the in-list one, then onRefreshEnd handles the in-list
        // header and the base end step.
        LoadingLayout originalLoadingLayout = getFooterLayout();
        originalLoadingLayout.reset();
        originalLoadingLayout.hideAllViews();
        footerLayout.reset();
        ((View) footerLayout).setVisibility(View.GONE);
        onRefreshEnd();
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        sizeChangedListener = listener;
    }
}
