package com.seldalor.activity

import android.view.MotionEvent
import android.view.View
import com.seldalor.base.view.ImagePopWindow

/** Closes the image preview when the finger leaves its back button. */
class BackButtonTouchListener(private val window: ImagePopWindow) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            window.popupWindow?.dismiss()
        }
        return true
    }
}
