/*
 * Takes a loaded product bitmap, scales it to a 76dp square in pixels and shows it in the
 * imgProduct view.
 */
package com.seltanor.guadou.activity.home

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.seltanor.common.tools.UIUtil
import com.seltanor.fentu.R
import com.seltanor.guadou.util.scaledBitmapByWidth

class ProductImageCallback(private val rootView: View) : Function1<Bitmap, Unit> {


    override fun invoke(bitmap: Bitmap) {

        val w = UIUtil.dip2px(rootView.context, 76.0)
        // post runs the view update on the UI thread, whatever thread invoked the callback.
        rootView.post {
            val view = rootView.findViewById<ImageView>(R.id.imgProduct)
            view.setImageBitmap(scaledBitmapByWidth(bitmap, w, w))
        }
    }
}
