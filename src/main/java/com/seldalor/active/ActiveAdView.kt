/*
 * Shows ad items as a vertical stack of child views, with an AdLayoutAdapter holding the filtered
 * item list and creating and filling one view per position.
 */
package com.seldalor.active

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.seldalor.activity.AdLayoutAdapter
import com.seldalor.ad.entity.AdDataItem

class ActiveAdView : LinearLayout {
    val adHelper = AdLayoutAdapter()

    constructor(context: Context) : super(context) {
        setVerticalOrientation()
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        setVerticalOrientation()
    }

    fun setVerticalOrientation() {
        orientation = VERTICAL
    }

    fun setData(data: List<AdDataItem>) {
        // Clearing both the list and the child views makes each call replace the earlier content
        // rather than add to it.
        adHelper.getAdItems().clear()
        removeAllViews()
        // Only valid ad items are kept and shown
        for (item in data) {
            if (item.isValidate) {
                adHelper.getAdItems().add(item)
            }
        }
        // Indices follow the filtered list, so they match the adapter's positions; with no valid
        // items the view stays empty.
        adHelper.getAdItems().forEachIndexed { index, _ ->
            val holder = adHelper.createViewHolder(this, adHelper.getViewTypeAt(index))
            addView(holder.itemView)
            adHelper.updateHolderAt(holder, index)
        }
    }
}
