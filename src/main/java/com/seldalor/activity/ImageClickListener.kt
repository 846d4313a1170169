package com.seldalor.activity

import android.view.View
import com.seldalor.base.view.ImagePopWindow

/** Closes the image preview when an image is tapped. */
class ImageClickListener(private val window: ImagePopWindow) : View.OnClickListener {
    override fun onClick(v: View) {
        window.popupWindow?.dismiss()
    }
}
