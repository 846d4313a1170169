package com.seldalor.activity

/** Scroll position changes of a view. */
interface OnScrollChangedListener {
    fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int)
}

interface BrowserCoreScrollListener : OnScrollChangedListener
