/*
 * A ScrollView that reports each scroll change to an optional listener and gives up gestures that
 * are mostly horizontal. Horizontally scrolling children inside it, such as pagers, therefore keep
 * those touches. It also turns off the automatic scroll that a ScrollView makes to bring a focused
 * or requested child rectangle into view.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 继承的scrollview
 */
public class ScrollViewExtend extends ScrollView {
    /**
     * 回调的Listener
     */
    private OnScrollViewExtendListener scrollListener = null;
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

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // The listener is called after the super call, so it sees the scroll position that has
            // already been applied.
            scrollListener.onScrollChanged2(this, l, t, oldl, oldt);
        }
    }

    /**
     * @return 返回回调函数
     */
    public OnScrollViewExtendListener getScrollViewListener() {
        return scrollListener;
    }

    /**
     * @param scrollViewListener 监听
     */
    public void setScrollViewListener(OnScrollViewExtendListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture resets the totals, so the horizontal and vertical comparison
                // only covers the current touch.
                accumulatedDx = accumulatedDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                // The totals add up absolute movement per axis, which is distance travelled rather
                // than net displacement. For example, moves of (+10, +3) then (-10, +3) give dx 20
                // and dy 6.
                accumulatedDx += Math.abs(x - lastX);
                accumulatedDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                if (accumulatedDx > accumulatedDy) {
                    // Returning false leaves the event with the child for this move. The check is
                    // repeated on every move, so a gesture that later becomes mostly vertical can
                    // still be intercepted.
                    return false;
                }
                break;
        }
        // When movement is not mostly horizontal, the ScrollView's own decision whether to
        // intercept applies.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 stops the ScrollView from scrolling by itself when a child gains focus or
        // asks for a rectangle to be shown.
        return 0;
    }

    /**
     * 滑动监听接口
     */
    public interface OnScrollViewExtendListener {
        /**
         * 监听滑动
         *
         * @param scrollView 容器
         * @param x          x坐标
         * @param y          y坐标
         * @param oldX       oldX
         * @param oldY       oldY
         */
        void onScrollChanged2(ScrollViewExtend scrollView, int x, int y, int oldX, int oldY);
    }
}
