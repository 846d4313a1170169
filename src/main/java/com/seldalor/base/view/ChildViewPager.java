/*
 * Lets a horizontal pager sit inside a parent that would otherwise take its drags. Every touch
 * first goes to the optional handler. On a press the parent is told not to intercept. If a later
 * move travels farther vertically than horizontally, interception is allowed again so the parent
 * can scroll. The event then always continues through the normal ViewPager dispatch.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** ViewPager inside a scrolling parent: keeps horizontal drags and reports every touch to a handler. */
public class ChildViewPager extends ViewPager {

    public interface OnTouchHandler {
        void onTouch(MotionEvent event);
    }

    private OnTouchHandler touchHandler;
    private float downX;
    private float downY;

    public ChildViewPager(Context context) {
        this(context, null);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchHandler(OnTouchHandler handler) {
        this.touchHandler = handler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchHandler != null) {
            touchHandler.onTouch(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the press point: a move 5 px across and 20 px down
                // hands the gesture back to the parent, while 20 px across and 5 px down keeps it
                // here.
                if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
