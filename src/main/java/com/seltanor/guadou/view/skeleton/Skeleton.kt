/*
 * Factory that wraps a RecyclerView or a plain View in the matching skeleton-screen controller.
 */
package com.seltanor.guadou.view.skeleton

import android.view.View

import androidx.recyclerview.widget.RecyclerView

object Skeleton {
    fun build(recyclerView: RecyclerView): SkeletonRecycleView {
        return SkeletonRecycleView(recyclerView)
    }

    fun build(view: View): SkeletonView {
        return SkeletonView(view)
    }
}
