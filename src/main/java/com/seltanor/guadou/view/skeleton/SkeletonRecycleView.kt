/*
 * Drives the loading, error and empty states of a RecyclerView. show swaps in a SkeletonAdapter of
 * shimmering placeholder rows and freezes scrolling. hide and showRealOrEmptyView put realAdapter
 * back, while showErr and the empty case hand a replacement view to a ViewReplacer. The
 * viewReplacer field is shared state: when it is non-null an error or empty view is in place, show
 * does nothing, and clearToReal clears it.
 */
package com.seltanor.guadou.view.skeleton

import io.supercharge.shimmerlayout.ShimmerLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltanor.fentu.R
import com.seltanor.guadou.adapter.FakeViewHolder
import com.seltanor.guadou.util.addOnClickListener

class SkeletonRecycleView(private val recyclerView: RecyclerView) : SkeletonScreen {
    /**
     * Number of placeholder rows the skeleton adapter reports, 10 by default.
     */
    var itemCount: Int = 10

    /**
     * 骨架布局
     */
    var skeletonLayout: Int = -1

    /**
     * 真实的数据适配器
     */
    var realAdapter: RecyclerView.Adapter<FakeViewHolder>? = null

    /**
     * 控制替换界面并完成切换的视图界面代理
     */
    private var viewReplacer: ViewReplacer? = null

    /**
     * 空数据的空界面
     */
    var emptyView: View? = null

    /**
     * An error or empty view that is showing is restored, and the real adapter is set back.
     */
    private fun clearToReal() {
        this.viewReplacer?.let {
            it.restore()
            this.viewReplacer = null
        }
        recyclerView.setAdapter(realAdapter)
    }

    override fun hide() {
        clearToReal()
    }

    override fun show() {
        // Skipped while an error or empty view is in place, so a reload does not cover it with
        // placeholders.
        if (this.viewReplacer == null) {
            recyclerView.setAdapter(SkeletonAdapter(skeletonLayout, itemCount))
            // 冻结RecyclerView，使其无法滚动
            recyclerView.setLayoutFrozen(true)
        }
    }

    override fun showErr(retry: () -> Unit) {
        this.clearToReal()
        recyclerView.parent?.let {
            val view = LayoutInflater.from(recyclerView.context)
                .inflate(R.layout.view_err, it as ViewGroup, false)

            val tvRetry= view.findViewById<TextView>(R.id.tv_retry)
            tvRetry.addOnClickListener {
                retry()
            }
            viewReplacer = ViewReplacer(recyclerView)
            viewReplacer!!.replace(view)
        }
    }

    fun showRealOrEmptyView(size: Int = 0) {
        // Real data is shown unless an emptyView is set and size is 0. For example, size 5 or a
        // missing emptyView restores realAdapter, while size 0 installs the empty view only once.
        if (this.emptyView == null || size != 0) {
            this.clearToReal()
        } else {
            if (this.viewReplacer == null) {
                this.viewReplacer = ViewReplacer(recyclerView)
                viewReplacer!!.replace(this.emptyView!!)
            }
        }

    }

    private class ShimmerViewHolder(inflater: LayoutInflater, parent: ViewGroup, innerViewResId: Int) :
        FakeViewHolder(inflater.inflate(R.layout.layout_shimmer, parent, false)) {
        init {
            // The root of layout_shimmer serves as the container, and SkeletonAdapter later casts
            // it to ShimmerLayout.
            val shimmerLayout = itemView as ViewGroup
            val innerView = inflater.inflate(innerViewResId, shimmerLayout, false)
            //将骨架布局的LayoutParams设置到其内部承载布局的根布局中，
            innerView.layoutParams?.let {
                shimmerLayout.layoutParams = it
            }
            shimmerLayout.addView(innerView)
        }
    }

    private class SkeletonAdapter(
        var layout: Int,
        private var defaultSize: Int
    ) : RecyclerView.Adapter<FakeViewHolder>() {

        override fun getItemCount(): Int = defaultSize

        override fun onBindViewHolder(holder: FakeViewHolder, position: Int) {
            // Each bound row starts its own shimmer animation.
            val shimmerLayout = holder.itemView as ShimmerLayout
            shimmerLayout.startShimmerAnimation()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FakeViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ShimmerViewHolder(inflater, parent, layout)
        }

    }
}
