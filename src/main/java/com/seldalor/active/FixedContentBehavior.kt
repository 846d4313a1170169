/*
 * Keeps an app bar fixed: the drag callback refuses direct drags on the bar, and nested scrolls
 * from the content are never accepted, so the bar neither collapses nor expands.
 */
package com.seldalor.active

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

class FixedContentBehavior : AppBarLayout.Behavior() {
    init {
        setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout) = false
        })
    }

    override fun onStartNestedScroll(
        parent: CoordinatorLayout, child: AppBarLayout, directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int
    ) = false
}
