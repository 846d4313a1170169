package com.seldalor.activity

import androidx.viewpager.widget.ViewPager
import com.seldalor.base.view.ImagePopWindow

/** Keeps the "n/N" label of the image preview on the page in view. */
class ImagePageChangeListener(private val window: ImagePopWindow) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        window.pageIndex?.text = "${position + 1}/${window.imageUrls?.size ?: 0}"
    }
}
