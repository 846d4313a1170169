/*
 * HorizontalScrollView whose touch interception can be switched off through setScrollable.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {
    private boolean scrollable = true;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean flag) {
        scrollable = flag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled this returns false, so touches are never taken from children to start a
        // horizontal drag. When enabled, the normal behaviour applies.
        return scrollable ? super.onInterceptTouchEvent(ev) : scrollable;
    }
}
