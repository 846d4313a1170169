/*
 * Builds the scroll view for the pull-to-refresh wrapper. From API 9 it forwards the view's
 * over-scroll events to OverScrollHelper, together with how much the content overflows the
 * viewport.
 */
package com.seldalor.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.seltanor.fentu.R;
import com.seldalor.activity.OverScrollHelper;
import com.seldalor.base.view.pulltorefresh.PullToRefreshScrollView;

public class CustomPullToRefreshScrollView extends PullToRefreshScrollView {

    /**
     * Returns the same view as createScrollView, so the wrapper's refreshable view is that scroll
     * view.
     */
    @Override
    public View createRefreshableView(Context context, AttributeSet attrs) {
        return createScrollView(context, attrs);
    }

    public CustomPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPullToRefreshScrollView(Context context) {
        super(context);
    }

    @Override
    public ScrollView createScrollView(Context context, AttributeSet attrs) {
        ScrollView view;
        // The subclass overriding overScrollBy is only used from API 9, where that method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            view = new ScrollViewExtendSDK9(context, attrs);
        } else {
            view = new ScrollViewExtend(context, attrs);
        }

        // A fixed id lets the framework save and restore the view's state.
        view.setId(R.id.scrollview);
        return view;
    }

    @TargetApi(9)
    final class ScrollViewExtendSDK9 extends ScrollViewExtend {

        public ScrollViewExtendSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                       int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                       boolean isTouchEvent) {
            // The scroll view's own result is returned untouched; OverScrollHelper only observes
            // the event.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverScrollHelper.onOverScroll(CustomPullToRefreshScrollView.this, deltaX, scrollX, deltaY, scrollY,
                    getScrollOverflow(), isTouchEvent);
            return returnValue;
        }

        /**
         * The scrollable range is the content child's height minus the view's height without
         * vertical padding, clamped to 0. For example, 500px of content in an 800px view gives 0.
         */
        private int getScrollOverflow() {
            if (getChildCount() > 0) {
                final int childHeight = getChildAt(0).getHeight();
                final int listHeight = getHeight() - getPaddingBottom() - getPaddingTop();
                return Math.max(0, childHeight - listHeight);
            }
            return 0;
        }
    }
}
