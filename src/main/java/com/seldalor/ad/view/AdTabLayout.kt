/*
 * Turns one AdDataItem into a row of tabs on top of the inherited FakeTabLayout. bindView applies
 * the channel's background, mode and top padding, runs the beforeUpdateTab hook, installs the
 * selection listener, then binds each record either into an existing slide tab or into a newly
 * added anchor tab. bindTabView fills a single tab view from the AdRecordItem kept in its tag,
 * switching between normal and focus image and colour. The init block removes the indicator and
 * ripple and resets the inherited position and drawing state.
 */
package com.seldalor.ad.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.seldalor.activity.AdImageLoader
import com.seldalor.activity.AdTabSelectedListener
import com.seldalor.activity.AdViewBinder
import com.seldalor.activity.AnchorTabClickListener
import com.seldalor.ad.R
import com.seldalor.ad.entity.AdDataItem
import com.seldalor.ad.entity.AdRecordItem

/**
 * desc: 通用Tab
 */
class AdTabLayout(context: Context) : FakeTabLayout(context), AdViewBinder {
    override fun bindView(data: AdDataItem?) {
        if (data == null) {
            return
        }
        // Only seven-character colours such as "#FF8800" are applied; other lengths, for example
        // the nine-character "#AARRGGBB" form, keep the current background.
        if (data.channel.backgroundColor.length == 7) {
            setBackgroundColor(Color.parseColor(data.channel.backgroundColor))
        }
        // 0 = scrollable, 1 = fixed
        tabMode = if (data.channel.tabMode == "scrollable") 0 else 1
        // Integer division halves the margin, so marginTopInt 25 gives 12 dp of top padding.
        setPadding(0, dpToPx(data.channel.marginTopInt / 2), 0, 0)

        // The hook runs before any tab is bound and defaults to doing nothing.
        beforeUpdateTab(this@AdTabLayout, data)
        setSelectedListener(AdTabSelectedListener(this, data))

        // A record whose channel is neither a slide tab nor an anchor tab is skipped; the slide
        // case is checked first, so it wins when both flags are set.
        for ((i, record) in data.records.withIndex()) {
            if (data.channel.isSlideTab) {
                getFakeSlideTab(i)?.apply {
                    findContentView(R.layout.view_ad_tab)
                    // Reuses the tab already at index i; contentView!! throws if findContentView
                    // left it null.
                    bindTabView(false, record, contentView!!)
                }
                continue
            }
            // 锚点Tab
            if (data.channel.isAnchorTab) {
                // The index is copied into a val so the click listener keeps this record's
                // position.
                val childIndex = i
                addFakeAnchorTab().apply {
                    findContentView(R.layout.view_ad_tab)
                    bindTabView(false, record, contentView!!)
                    (contentView?.parent as View).setOnClickListener(AnchorTabClickListener(this, record, childIndex, this@AdTabLayout, data))
                    onAddFakeAnchorTab(this)
                }

                continue
            }
        }
        // Runs after the loop in every mode, and does nothing when there is no tab at index 0.
        getFakeSlideTab(0)?.applyedRootView()
    }

    /**
     * Passing null data rebinds from the record already stored in the tag, so the tag must hold an
     * AdRecordItem by then.
     */
    fun bindTabView(isTabSelect: Boolean, data: AdRecordItem?, tabView: View) {
        data?.apply {
            tabView.tag = this
        }
        (tabView.tag as AdRecordItem).apply {
            // "img" hides the text and "text" hides the image; any other value leaves both
            // visible.
            if (tabTitleType == "img") {
                tabView.findViewById<TextView>(R.id.tab_text).visibility = GONE
            } else if (tabTitleType == "text") {
                tabView.findViewById<ImageView>(R.id.tab_image).visibility = GONE
            }
            if (isTabSelect) {
                AdImageLoader.show(tabView.context, titleImgFocus, tabView.findViewById<ImageView>(R.id.tab_image))
                if (titleTextColorFocus.length == 7) {
                    tabView.findViewById<TextView>(R.id.tab_text).setTextColor(Color.parseColor(titleTextColorFocus))
                }
            } else {
                AdImageLoader.show(tabView.context, titleImg, tabView.findViewById<ImageView>(R.id.tab_image))
                if (titleTextColor.length == 7) {
                    tabView.findViewById<TextView>(R.id.tab_text).setTextColor(Color.parseColor(titleTextColor))
                }
            }
            tabView.findViewById<TextView>(R.id.tab_text).text = titleText
        }
    }

    var beforeUpdateTab: (AdTabLayout, AdDataItem?) -> Unit = { _, _ -> }
    var onTabSelected: (AdTabLayout, Int) -> Unit = { _, _ -> }

    init {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

        setSelectedTabIndicator(null)
        // A single empty state set matches every state, and colour 0 is fully transparent, so
        // presses show no ripple.
        setTabRippleColor(ColorStateList(arrayOf(IntArray(0)), IntArray(1) { 0 }))

        mContentHeight = dpToPx(99)
        mCurrentPosition = 0
        mHasDrawAnchorTab = 0
        mTabDrawIndex = 0
        mLastTouchPointyY = 0
    }
}
