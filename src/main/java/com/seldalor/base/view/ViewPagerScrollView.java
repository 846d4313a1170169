/*
 * A ScrollView built for pages that contain a pager. It intercepts touches the same way as
 * ScrollViewExtend, so mostly horizontal gestures go to the children. Each scroll change is
 * reported to an optional listener. onScrollChanged also records whether the content is within 20
 * px of the bottom. dispatchTouchEvent reads that flag and drops upward finger moves while it is
 * set, so the view does not keep scrolling once the end is reached.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 继承的scrollview
 */
public class ViewPagerScrollView extends ScrollView {
    /**
     * 回调的Listener
     */
    private OnViewPagerScrollListener scrollListener = null;
    /**
     * 最后一次的X坐标
     */
    private float lastX;
    /**
     * 最后一次的Y坐标
     */
    private float lastY;
    /**
     * X滑动的总长度
     */
    private float accumulatedDx;
    /**
     * Y滑动的总长度
     */
    private float accumulatedDy;


    /**
     * This flag is set only in onScrollChanged. It keeps its last value until the next scroll, and
     * also when the view has no child.
     */
    private boolean atBottom;

    /**
     * The finger's y position at the last down or move event. The next move is compared with it to
     * find the direction.
     */
    private float lastTouchY;

    public ViewPagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // The y value passed on is getScrollY(), read after the super call.
            scrollListener.onScrollChanged(this, l, getScrollY(), oldl, oldt);
        }
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            // The content counts as being at the bottom when its height is no more than the scroll
            // offset plus the view height plus 20 px. For example, content 2000, view 800 and
            // scrollY 1185 gives 2005, which is at least 2000, so atBottom is true.
            if (child != null && child.getMeasuredHeight() <= getScrollY() + 20 + getHeight()) {
                atBottom = true;
            } else {
                atBottom = false;
            }
        }
    }

    /**
     * @return 返回回调函数
     */
    public OnViewPagerScrollListener getScrollViewListener() {
        return scrollListener;
    }

    /**
     * @param scrollViewListener 监听
     */
    public void setScrollViewListener(OnViewPagerScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float nowY = ev.getY();
                // A falling y means the finger is moving up, which would scroll the content
                // further down. When atBottom is true, returning false without calling super keeps
                // this move from this view and its children. lastTouchY is still updated so the
                // next move is measured from here.
                if (nowY < lastTouchY && atBottom) {
                    lastTouchY = nowY;
                    return false;
                } else {
                    lastTouchY = nowY;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                accumulatedDx = accumulatedDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                // Absolute movement is summed per axis over the whole gesture. The intercept is
                // refused whenever the horizontal total is greater than the vertical total.
                accumulatedDx += Math.abs(x - lastX);
                accumulatedDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                if (accumulatedDx > accumulatedDy) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 turns off the automatic scroll toward focused or requested child rectangles.
        return 0;
    }

    /**
     * 滑动监听接口
     */
    public interface OnViewPagerScrollListener {
        /**
         * 监听滑动
         *
         * @param scrollView 容器
         * @param x          x坐标
         * @param y          y坐标
         * @param oldX       oldX
         * @param oldY       oldY
         */
        void onScrollChanged(ViewPagerScrollView scrollView, int x, int y, int oldX, int oldY);
    }
}
