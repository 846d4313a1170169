/*
 * Supplies the list view for the pull-to-refresh wrapper. On API 9 and later it reports the list's
 * over-scroll to OverScrollHelper so the wrapper can react to it.
 */
package com.seldalor.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import com.seldalor.activity.OverScrollHelper;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;

public class CustomPullToRefreshListView extends PullToRefreshListView {

    public CustomPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPullToRefreshListView(Context context) {
        super(context);
    }

    @Override
    public ListView createListView(Context context, AttributeSet attrs) {
        ListView lv;
        // overScrollBy exists from API 9 (GINGERBREAD), so the subclass that overrides it is only
        // used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            lv = new ListViewExtendSDK9(context, attrs);
        } else {
            lv = new ListViewExtend(context, attrs);
        }
        return lv;
    }

    @TargetApi(9)
    final class ListViewExtendSDK9 extends ListViewExtend {

        public ListViewExtendSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The list's own over-scroll result is kept and returned unchanged; the helper is only
            // told about the event.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverScrollHelper.onOverScroll(CustomPullToRefreshListView.this, deltaX, scrollX, deltaY, scrollY,
                    getScrollOverflow(), isTouchEvent);
            return returnValue;
        }

        /**
         * Returns how far the first child's height exceeds the list's inner height, never below 0.
         * For example, a 1200px child in a 1000px list with 20px top and bottom padding gives 1200
         * - 960 = 240.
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
