/*
 * Shows a swipeable banner of images loaded from URL strings. setupImages builds a pager adapter
 * over the list, attaches it to vp and links vIndicator to that pager. The layout is inflated in
 * init, so vp and vIndicator exist before setupImages runs.
 */
package com.seltanor.guadou.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.seltanor.fentu.R
import com.seltanor.guadou.util.loadImage
import kotlinx.android.synthetic.main.view_product_img_banner.view.*

class ProductImgBanner @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_product_img_banner, this)
    }

    fun setupImages(images: List<String>) {
        val adapter = object : SimplePageAdapter() {
            override fun createView(
                container: ViewGroup,
                position: Int,
                inflater: LayoutInflater
            ): View {
                // attachToRoot is false because instantiateItem adds the view itself. Attaching it
                // here as well would give the view a parent twice.
                val imageView =
                    LayoutInflater.from(container.context)
                        .inflate(R.layout.view_product_viewpager, container, false) as ImageView
                imageView.loadImage(images[position])
                return imageView
            }

            // The page count follows the list passed to setupImages, so each URL becomes exactly
            // one page.
            override fun getCount() = images.size

        }
        vp.apply {
            setAdapter(adapter)
        }
        vIndicator.setUp(vp)
    }

    // Subclasses supply only the page view. instantiateItem adds that view to the container and
    // returns the view itself as the page key. This is why isViewFromObject can just compare the
    // view with the key, and destroyItem can cast the key back to a View to remove it.
    abstract class SimplePageAdapter() : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(container.context)
            val view = createView(container, position, inflater)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View)
        }

        abstract fun createView(
            container: ViewGroup, position: Int, inflater: LayoutInflater
        ): View
    }
}
