/*
 * Shows a "current / total" page counter for a ViewPager. The constructor inflates the layout and
 * shows 0 of 0. setUp then reads the adapter count and updates the current number through a
 * page-change listener. Every text update goes through setText, which posts it to the view's
 * queue.
 */
package com.seltanor.guadou.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.seltanor.fentu.R

class VProductIndicator : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {

        View.inflate(context, R.layout.view_product_indictor, this)

        this.setText(0, 0)
    }

    /**
     * Posting delays the TextView lookups and updates until the view runs its message queue, and
     * the values are shown as plain integers.
     */
    private fun setText(curNum: Int, totalNum: Int) {
        this.post {
            findViewById<TextView>(R.id.tvCurNum).setText(curNum.toString())
            findViewById<TextView>(R.id.tvTotalNum).setText(totalNum.toString())
        }
    }

    private fun totalCount(viewPager: ViewPager): Int {
        return viewPager.adapter?.count?:0
    }

    fun setUp(viewPager: ViewPager) {
        // An empty or missing adapter shows 0 of 0; otherwise the first page reads as 1, so 3
        // pages give 1 of 3.
        setText(if (totalCount(viewPager) > 0) 1 else 0, totalCount(viewPager))

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {
                this@VProductIndicator.setText(position + 1, viewPager.adapter?.count?:0)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

        })
    }
}
