/*
 * A WebView that passes every scroll offset change on to an optional listener.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 继承的WebView
 */
public class WebViewExtend extends WebView {
    /**
     * 监听
     */
    OnWebViewScrollListener scrollListener;

    public WebViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // The listener is called after the super call, so it sees positions that have already
            // been applied. Without a listener this does nothing.
            scrollListener.onScrollChanged3(l, t, oldl, oldt);
        }
    }

    /**
     * @param scrollListener 监听
     */
    public void setScrollViewListener(OnWebViewScrollListener scrollListener) {
        // Only one listener is held. Each call replaces the previous one, and null stops the
        // callbacks.
        this.scrollListener = scrollListener;
    }

    /**
     * 滑动监听接口
     */
    public interface OnWebViewScrollListener {
        /**
         * @param x    x坐标
         * @param y    y坐标
         * @param oldx oldX
         * @param oldy oldY
         */
        void onScrollChanged3(int x, int y, int oldx, int oldy);
    }
}
