package com.seldalor.activity

import com.seldalor.base.view.ImagePopWindow
import com.seldalor.base.viewpagerindicator.CirclePageIndicator

/** Reaching the last page of the image preview hands over to its web view, if one is set. */
class IndicatorLastItemListener(private val window: ImagePopWindow) : CirclePageIndicator.OnLastItemListener {
    override fun onLastItem() {
        window.dismissPopup()
    }
}
