/*
 * Allows dragging the app bar directly, as canDrag always returns true.
 */
package com.seltanor.guadou.activity.product

import com.google.android.material.appbar.AppBarLayout

class AppBarDragCallback : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBar: AppBarLayout): Boolean {
        return true
    }
}
