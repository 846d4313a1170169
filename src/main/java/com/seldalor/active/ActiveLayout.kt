/*
 * Builds an ad screen inside a RelativeLayout from a list of data items. setData keeps the valid
 * items, and layoutAdItems sends each one to a floating overlay, a fixed section or the scrolling
 * app-bar section, using view holders from AdLayoutAdapter. Tab items get callbacks. Slide tabs
 * fill a ViewPager. Anchor tabs flatten every tab's content into one RecyclerView and record each
 * tab's inclusive item range in anchorRecyclerHash, which is used to map a tab index to a list
 * position and back. The constructor must finish initViews before setData runs, because every
 * child view is found there and later read with !!.
 */
package com.seldalor.active

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.seldalor.ad.R
import com.seldalor.ad.entity.AdDataItem
import com.seldalor.ad.view.AdCommonBanner
import com.seldalor.ad.view.AdTabLayout
import com.seldalor.activity.AdLayoutAdapter
import com.seldalor.activity.AdRecyclerAdapter
import com.seldalor.activity.AdSupporter
import com.seldalor.activity.AnchorScrollListener
import com.seldalor.activity.RtlUtils
import com.seldalor.activity.TabContentConverter
import kotlin.math.max

class ActiveLayout : RelativeLayout {

    constructor(context: Context) : this(context, null)

    /**
     * Both constructors reach this one, so the inflated child views exist before any other member
     * is used.
     */
    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        initViews()
    }

    private var contentView: View? = null
    var barLayout: AppBarLayout? = null
        private set
    private var scrollContent: LinearLayout? = null
    private var fixedContent: LinearLayout? = null
    private var slideTabPager: androidx.viewpager.widget.ViewPager? = null
    private var anchorRecycler: RecyclerView? = null

    private val adHelper = AdLayoutAdapter()

    /**
     * Stays true while items still go to the scroll section. Once an item turns it false, it stays
     * false for the rest of that layout pass.
     */
    private var scrollSectionActive = true

    /**
     * Reads setupViewpager each time it runs, so a lambda assigned to setupViewpager later still
     * takes effect.
     */
    private var setupTabCallback: (AdTabLayout, AdDataItem?) -> Unit =
            { tab, item -> setupViewpager(tab, slideTabPager!!, item) }

    /**
     * Does nothing by default, so the pager stays empty until a caller assigns this.
     */
    var setupViewpager: (AdTabLayout, ViewPager, AdDataItem?) -> Unit =
            { _, _, _ -> Unit }

    /**
     * Like setupTabCallback, it reads setupAnchorRv at call time.
     */
    private var setupTabAnchorCallback: (AdTabLayout, AdDataItem?) -> Unit =
            { tab, item -> setupAnchorRv(tab, anchorRecycler!!, item) }

    /**
     * Holds the inclusive start and end of one tab's items in the flattened anchor list.
     */
    private data class PositionRange(val position: Int, val startPosition: Int, val endPosition: Int)

    private var anchorRecyclerHash = SparseArray<PositionRange>()

    private var anchorScrollListener: RecyclerView.OnScrollListener? = null

    var setupAnchorRv: (AdTabLayout, RecyclerView, AdDataItem?) -> Unit =
            { tab, rvAnchor, data ->
                rvAnchor.layoutManager = LinearLayoutManager(context)
                val adRvAdapter = AdRecyclerAdapter(context).also { rvAnchor.adapter = it }
                AdSupporter(context, adRvAdapter, false, "tab").apply {

                    // 拼接数据
                    var start = 0
                    // The loop builds one flat list and records each tab's range from its
                    // TabContentAttr size. For example, sizes 3, 0 and 2 give ranges 0..2, 3..2
                    // and 3..4. The empty tab's end is below its start, so no position ever
                    // matches it.
                    val items = mutableListOf<AdDataItem>()

                    // A null data argument throws here.
                    data!!.records.forEachIndexed { index, item ->
                        val startPosition = start
                        val endPosition = start + item.TabContentAttr.size
                        anchorRecyclerHash.put(index, PositionRange(index, startPosition, endPosition - 1))
                        items.addAll(TabContentConverter.convert(item.TabContentAttr))
                        start = endPosition
                    }

                    setItems(items)

                    // Keeps up to 20 off-screen item views cached instead of rebinding them.
                    rvAnchor.setItemViewCacheSize(20)

                    val listener = AnchorScrollListener(this@ActiveLayout, tab, rvAnchor)

                    // Removes the listener from an earlier setup before adding the new one, so
                    // repeated setups don't pile up scroll listeners.
                    this@ActiveLayout.anchorScrollListener?.let { rvAnchor.removeOnScrollListener(it) }
                    this@ActiveLayout.anchorScrollListener = listener
                    rvAnchor.addOnScrollListener(listener)
                }
            }

    /**
     * Holds the tab index of a click whose target lay below the visible rows. Only that case sets
     * it.
     */
    internal var clickSelectedIndex = -1

    /**
     * Handles three cases. A target at or above the first visible row is scrolled to directly. A
     * visible target is scrolled by its child's top, which lines it up with the list top: with
     * first visible 10 and target 13, it uses child 3. A target below the screen is scrolled into
     * view and the tab index is stored.
     */
    internal var onTabSelectedListener: (AdTabLayout, Int) -> Unit = { tab, tabIndex ->

        val realPosition = getStartPosition(tabIndex)
        val layoutManager = anchorRecycler!!.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        if (realPosition <= firstVisibleItemPosition) {
            anchorRecycler!!.scrollToPosition(realPosition)
        } else if (realPosition <= lastVisibleItemPosition) {
            val childPosition = realPosition - firstVisibleItemPosition
            val childView = anchorRecycler!!.getChildAt(childPosition)
            val top = childView.top
            anchorRecycler!!.scrollBy(0, top)
        } else {
            anchorRecycler!!.scrollToPosition(realPosition)
            clickSelectedIndex = tabIndex
        }
    }

    /**
     * Clears the four containers and the adapter's list, keeps only valid items, then lays them
     * out again.
     */
    fun setData(data: List<AdDataItem>) {
        scrollContent!!.removeAllViews()
        fixedContent!!.removeAllViews()
        slideTabPager!!.removeAllViews()
        anchorRecycler!!.removeAllViews()
        adHelper.adItems.clear()
        data.forEach { item ->
            if (item.isValidate) {
                adHelper.adItems.add(item)
            }
        }
        layoutAdItems()
    }

    fun setGradientListener(gradientListener: AdCommonBanner.GradientListener) {
        adHelper.setBannerListener(gradientListener)
    }

    private fun initViews() {
        setBackgroundColor(Color.TRANSPARENT)
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_active, this, false)

        barLayout = contentView!!.findViewById(R.id.bar_layout)
        scrollContent = contentView!!.findViewById(R.id.ll_content_scroll)
        fixedContent = contentView!!.findViewById(R.id.ll_content_fixed)
        slideTabPager = contentView!!.findViewById(R.id.vp_slide_tab)
        anchorRecycler = contentView!!.findViewById(R.id.rv_anchor)

        addView(contentView)
    }

    /**
     * Resets the flag so each pass starts in the scroll section. For items [scroll A, fixed B,
     * scroll C, float D], A goes to scroll, B and C go to fixed, and D goes onto this layout. If
     * any item reaches the fixed section, the app bar gets a plain AppBarLayout.Behavior.
     */
    private fun layoutAdItems() {
        scrollSectionActive = true
        adHelper.adItems.forEachIndexed { index, item ->
            if (item.isFloatType) {
                addFloatItem(index, item, this)
            } else if (item.isFixedType || !scrollSectionActive) {
                scrollSectionActive = false
                bindTabItem(index, item, fixedContent!!)
            } else {
                bindTabItem(index, item, scrollContent!!)
            }
        }
        if (!scrollSectionActive) {
            (barLayout?.layoutParams as CoordinatorLayout.LayoutParams).behavior = AppBarLayout.Behavior()
        }
    }

    /**
     * A slide or anchor tab makes its container visible and gives it ScrollingViewBehavior so it
     * sits below the app bar. The holder's view must be an AdTabLayout for those casts to succeed.
     * The holder is added to the group before it is bound.
     */
    private fun bindTabItem(index: Int, item: AdDataItem, group: ViewGroup) {
        val holder = adHelper.createViewHolder(group, adHelper.getViewTypeAt(index))
        val lp: CoordinatorLayout.LayoutParams
        if (item.channel.isSlideTab) {
            slideTabPager!!.visibility = View.VISIBLE
            lp = slideTabPager!!.layoutParams as CoordinatorLayout.LayoutParams
            lp.behavior = AppBarLayout.ScrollingViewBehavior()
            (holder.itemView as AdTabLayout).beforeUpdateTab = setupTabCallback
        } else if (item.channel.isAnchorTab) {
            anchorRecycler!!.visibility = View.VISIBLE
            lp = anchorRecycler!!.layoutParams as CoordinatorLayout.LayoutParams
            lp.behavior = AppBarLayout.ScrollingViewBehavior()
            (holder.itemView as AdTabLayout).let {
                it.beforeUpdateTab = setupTabAnchorCallback
                it.onTabSelected = onTabSelectedListener
            }
        }
        group.addView(holder.itemView)
        adHelper.updateHolderAt(holder, index)
    }

    /**
     * Adding 0.5 rounds to the nearest pixel. For example, 7.5dp at density 3 gives 22.5 + 0.5,
     * which becomes 23.
     */
    private fun dpToPx(context: Context, dp: Double): Int {
        val density = context.resources.displayMetrics.density.toDouble()
        return (dp * density + 0.5f).toInt()
    }

    /**
     * ButtonFloat is aligned to the bottom, and also to the right in RTL. Its bottom margin is
     * half of imageBottomMargin with a floor of 15dp: 40 gives 20dp and 20 gives 15dp. TabBubble
     * aligns to each side whose position is non-zero, with a margin of half that value in dp. For
     * example, PositionLeft 24 gives 12dp on the left.
     */
    private fun addFloatItem(index: Int, item: AdDataItem, group: ViewGroup) {
        val holder = adHelper.createViewHolder(group, adHelper.getViewTypeAt(index))
        group.addView(holder.itemView)
        if (item.type == "ButtonFloat") {
            val param = holder.itemView.layoutParams as LayoutParams
            param.addRule(ALIGN_PARENT_BOTTOM)
            if (RtlUtils.isRtl()) {
                param.addRule(ALIGN_PARENT_RIGHT)
            }
            param.bottomMargin = dpToPx(context, max(15.0, item.channel.imageBottomMargin / 2.0))
        } else if (item.type == "TabBubble") {
            val param = holder.itemView.layoutParams as LayoutParams
            // Any exception while reading positions is swallowed, and the bubble keeps whatever
            // rules it already has.
            try {
                val mContext = context
                val positionLeft = item.channel.PositionLeft
                if (positionLeft != 0) {
                    param.addRule(ALIGN_PARENT_LEFT)
                    param.leftMargin = dpToPx(mContext, positionLeft.toDouble() / 2f)
                }
                val positionRight: Int = item.channel.PositionRight
                if (positionRight != 0) {
                    param.addRule(ALIGN_PARENT_RIGHT)
                    param.rightMargin = dpToPx(mContext, positionRight.toDouble() / 2f)
                }
                val positionBottom: Int = item.channel.PositionBottom
                if (positionBottom != 0) {
                    param.addRule(ALIGN_PARENT_BOTTOM)
                    param.bottomMargin = dpToPx(mContext, positionBottom.toDouble() / 2f)
                }
                val positionTop: Int = item.channel.PositionTop
                if (positionTop != 0) {
                    param.addRule(ALIGN_PARENT_TOP)
                    param.topMargin = dpToPx(mContext, positionTop.toDouble() / 2f)
                }
            } catch (e: Exception) {
            }

        }
        adHelper.updateHolderAt(holder, index)
    }

    /**
     * Scans the tab indices in order and returns the first tab whose inclusive range contains
     * clickPosition. If no range matches, or a lookup throws, the exception is swallowed and the
     * result is 0.
     */
    internal fun findTabRealPosition(clickPosition: Int): Int {
        try {
            val size = anchorRecyclerHash.size()
            for (i in 0..size) {
                Log.e("getTabRealPosition", "index = $i, map size${anchorRecyclerHash.size()}")
                val range = anchorRecyclerHash[i]
                val startPosition = range.startPosition
                val endPosition = range.endPosition
                if (startPosition <= clickPosition && endPosition >= clickPosition) {
                    return i
                }
            }
        } catch (e: Exception) {
        }
        return 0
    }

    /**
     * The key is a tab index. An index with no recorded range throws when its start is read.
     */
    private fun getStartPosition(clickPosition: Int): Int = anchorRecyclerHash[clickPosition].startPosition
}
