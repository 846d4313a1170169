/*
 * RecyclerView that calls onLoadMoreListener once its scroll nears the end. The call is gated by
 * needMore, so each load fires once until the caller sets needMore true again.
 */
package com.seltanor.guadou.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.seltanor.common.tools.UIUtil

class LoadMoreRecycleView : RecyclerView {
    var pageIndex: Int = 1
    var needMore: Boolean = false
    var onLoadMoreListener: OnLoadMoreListener? = null

    constructor(context: Context) : super(context) {
        addLoadMoreListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        addLoadMoreListener()
    }

    private fun addLoadMoreListener() {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isSlideToBottom(recyclerView) && needMore) {
                    // Cleared before the callback so further scroll events don't repeat the
                    // request while it runs.
                    needMore = false
                    onLoadMoreListener?.onLoadMore()
                }
            }
        })
    }

    private fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
        if (recyclerView == null) {
            return false
        }
        // True within 260dp of the end. With range 3000px, extent 1000, offset 1400 and 520px for
        // 260dp, 2400 >= 2480 fails, so no load starts yet.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange() - UIUtil.dip2px(
            recyclerView.context,
            260.0
        )
    }

    fun interface OnLoadMoreListener {
        fun onLoadMore()
    }
}
