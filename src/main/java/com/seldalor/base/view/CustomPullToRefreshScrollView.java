/*
 * Pull-to-refresh scroll view whose overridden a creates the inner ScrollView, while b simply
 * returns a's result. On API level 9 and newer the inner view is a ScrollViewExtendSDK9, which
 * reports each over-scroll to OverScrollHelper together with this outer view and the current
 * scroll range. Older levels get a plain ScrollViewExtend. Either way the inner view gets the id
 * R.id.scrollview.
 */
package com.seldalor.base.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.seltanor.fentu.R;
import com.seldalor.activity.OverScrollHelper;
import com.seldalor.base.view.pulltorefresh.PullToRefreshScrollView;

public class CustomPullToRefreshScrollView
        extends PullToRefreshScrollView {

    @Override
    public View b(Context context, AttributeSet attrs) {
        return a(context, attrs);
    }

    public CustomPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPullToRefreshScrollView(Context context) {
        super(context);
    }

    @Override
    public ScrollView a(Context context, AttributeSet attrs) {
        ScrollView view;
        // overScrollBy exists only from API level 9, so the subclass that overrides it is limited
        // to that level.
        if (Build.VERSION.SDK_INT >= 9) {
            view = new ScrollViewExtendSDK9(context, attrs);
        } else {
            view = new ScrollViewExtend(context, attrs);
        }
        view.setId(R.id.scrollview);
        return view;
    }

    @TargetApi(value = 9)
    final class ScrollViewExtendSDK9 extends ScrollViewExtend {
        public ScrollViewExtendSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The super call runs first, so the normal scroll and its return value are kept. The
            // helper is then called with the same deltas and positions.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverScrollHelper.overScrollBy(CustomPullToRefreshScrollView.this, deltaX, scrollX, deltaY, scrollY,
                    getScrollRange(), isTouchEvent);
            return returnValue;
        }

        private int getScrollRange() {
            int scrollRange = 0;
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                // The range is the child height minus the padded visible height. For example, a
                // 1500 child in a 1000 view with paddings 20 and 30 gives 1500 - 950 = 550.
                // Shorter content clamps to 0, as does having no child.
                scrollRange = Math.max(0,
                        child.getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
            }
            return scrollRange;
        }
    }
}
