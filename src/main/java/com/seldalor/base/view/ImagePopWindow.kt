/*
 * Shows a full-screen popup that pages through images given as URLs. show stores its arguments,
 * builds one ImageView per URL, inflates the layout, wires the pager, back button and indicator
 * through initPopView, then sizes the window to the display and shows it. MyPagerAdapter reads the
 * same imageViews and imageUrls lists, so show must run before any page is created. When
 * showIndicator is set, the last page gets no image from its URL and the indicator is set up
 * through setShowLastItem.
 */
package com.seldalor.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Gallery
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.seltanor.fentu.R
import com.seltanor.guadou.helper.ShowWebViewListener
import com.seltanor.guadou.util.loadImage
import com.seldalor.activity.BackButtonTouchListener
import androidx.viewpager.widget.PagerAdapter
import com.seldalor.activity.ImageClickListener
import com.seldalor.activity.ImagePageChangeListener
import com.seldalor.activity.IndicatorLastItemListener
import com.seldalor.base.viewpagerindicator.CirclePageIndicator

/**
 * 图片预览弹出窗口
 */
class ImagePopWindow(context: Context) {

    var context: Context

    var popupWindow: PopupWindow? = null

    var viewPager: ViewPager? = null

    var backButton: ImageButton? = null

    var pageIndex: TextView? = null

    var imageUrls: List<String>? = null

    /**
     * Page the pager and indicator open on, taken from show's index.
     */
    private var currentIndex = 0

    private var showIndicator = false

    private var imageViews: ArrayList<View>? = null

    private var pageIndicator: CirclePageIndicator? = null

    private var pageId = ""
    /**
     * Created once per popup object and reused by every call to show.
     */
    private val pageChangeListener = ImagePageChangeListener(this@ImagePopWindow)

    private var webViewListener: ShowWebViewListener? = null

    /**
     * Safe to call before show, since the window is still null then.
     */
    fun dismissPopup() {
        popupWindow?.dismiss()
    }

    init {
        this.context = context
    }

    @SuppressLint("InflateParams")
    fun show(urls: List<String>, index: Int, showIndicator: Boolean, pageId: String): PopupWindow {
        this.showIndicator = showIndicator
        this.pageId = pageId
        this.currentIndex = index
        this.imageUrls = urls
        createImageViews()
        popupWindow = PopupWindow(context)
        val view = LayoutInflater.from(context).inflate(R.layout.goods_detail_bigimage, null)
        pageIndicator = view.findViewById<View>(R.id.pageIndicator) as CirclePageIndicator
        initPopView(view)
        popupWindow?.contentView = view
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        // getRealMetrics reports the full display size, so the popup covers the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.defaultDisplay.getRealMetrics(outMetrics)
        }
        val width = outMetrics.widthPixels
        val height = outMetrics.heightPixels
        popupWindow?.width = width
        popupWindow?.height = height
        popupWindow?.isFocusable = true
        popupWindow?.isTouchable = true
        popupWindow?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.common_back_normal))
        popupWindow?.showAtLocation(popupWindow?.contentView, Gravity.NO_GRAVITY, 0, 0)
        // Cannot be null here because it was assigned a few lines above.
        return popupWindow!!
    }

    /**
     * Every call to show replaces the list, so views from an earlier show are not reused; an empty
     * URL list gives zero pages.
     */
    private fun createImageViews() {
        imageViews = ArrayList()
        imageUrls?.let { urls ->
            for (i in urls.indices) {
                val imageView = ImageView(context)
                imageView.layoutParams = Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                // Every image shares the same kind of click listener, bound to this popup.
                imageView.setOnClickListener(ImageClickListener(this))
                imageViews!!.add(imageView)
            }
        }
    }

    private fun initPopView(view: View) {
        viewPager = view.findViewById<View>(R.id.view_pager) as ViewPager
        backButton = view.findViewById<View>(R.id.backButton) as ImageButton
        pageIndex = view.findViewById<View>(R.id.pageIndex) as TextView
        // popWindow返回按钮
        backButton?.setOnTouchListener(BackButtonTouchListener(this))
        // The label starts from the total count, so five URLs give "1/5".
        pageIndex?.text = "1/" + imageUrls!!.size
        // The adapter is set before currentItem because ViewPager ignores a current item while it
        // has no adapter.
        viewPager?.apply {
            adapter = MyPagerAdapter()
            setOnPageChangeListener(pageChangeListener)
            currentItem = currentIndex
        }
        if (showIndicator) {
            pageIndicator?.setShowLastItem(viewPager, 2, IndicatorLastItemListener(this))
        } else {
            pageIndicator?.setViewPager(viewPager)
        }

        // Keeps the indicator on the same starting page as the pager.
        pageIndicator?.setCurrentItem(currentIndex)

    }

    inner class MyPagerAdapter : PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes the cached view from the pager but keeps it in the list, so the same view is
            // added back if the page returns.
            container.removeView(imageViews!![position])
        }

        override fun getCount(): Int {
            return imageViews!!.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Out-of-range positions get the first view, or a blank View when the list is null,
            // and nothing is added to the container.
            if (imageViews == null || position >= imageViews!!.size) {
                return if (imageViews == null || imageViews!![0] == null) View(context) else imageViews!![0]
            }
            if (showIndicator) {
                // With four images, positions 0 to 2 load their URLs and position 3 stays empty.
                if (position < imageViews!!.size - 1) {
                    (imageViews!![position] as ImageView).loadImage(imageUrls!![position])
                }
            } else
                (imageViews!![position] as ImageView).loadImage(imageUrls!![position], R.drawable.ic_product_default, R.drawable.ic_product_default)
            // The view is inserted at index 0 of the container, and the same view object is
            // returned as the page key.
            container.addView(imageViews!![position], 0)
            return imageViews!![position]
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Pages are matched by identity because instantiateItem returns the view itself.
            return view === obj
        }
    }

}
