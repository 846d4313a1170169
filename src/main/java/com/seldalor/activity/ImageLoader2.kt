package com.seldalor.activity

import android.widget.ImageView
import com.nostra13.universalimageloader.core.ImageLoader

object ImageLoader2 {
    fun with(owner: Any) = this

    fun clear(imageView: ImageView) {
        ImageLoader.getInstance().cancelDisplayTask(imageView)
        imageView.setImageDrawable(null)
    }

    fun load(model: Any) = Request(if (model is Int) "drawable://$model" else model.toString())

    class Request(private val uri: String) {
        fun into(imageView: ImageView) = ImageLoader.getInstance().displayImage(uri, imageView)
    }
}
