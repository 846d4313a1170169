/*
 * An image view that sizes itself square by default, or keeps the image's own aspect ratio when
 * isBigImg is set, and re-measures whenever that flag changes.
 */
package com.seltanor.guadou.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class TimelineImageView : AppCompatImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributes: AttributeSet) : super(context, attributes)

    var isBigImg = false
        set(value) {
            field = value
            // requestLayout is needed because the flag changes the measured size, and invalidate
            // redraws at the new size.
            this@TimelineImageView.requestLayout() //requestLayout和invalidate都要调用
            this@TimelineImageView.invalidate()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (this.isBigImg) {
            adjustViewBounds = true //保持宽高比
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            adjustViewBounds = false
            // Passing the width spec as the height spec makes the view square. For example, an
            // exact width of 300 px gives a height of 300 px.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec) // 高度按宽度测量
        }
    }
}
