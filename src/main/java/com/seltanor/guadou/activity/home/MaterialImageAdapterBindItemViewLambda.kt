/*
 * Opens an ImagePopWindow on the adapter's whole itemList, starting at the clicked position.
 */
package com.seltanor.guadou.activity.home

import android.view.View
import com.seldalor.base.view.ImagePopWindow

/**
 * Material Image Adapter, Bind Item ImageView Click Event
 * 素材图片列表，绑定图片点击事件
 */
internal class MaterialImageAdapterBindItemViewLambda(
    private val thisApply: View,
    private val adapter: MaterialContentFragment.MaterialImageAdapter,
    private val item: String,
    private val position: Int
) : (View) -> Unit {
    override fun invoke(v: View) {
        // Only position picks the starting image; the item string itself is not passed to the
        // popup.
        ImagePopWindow(thisApply.context)
            .show(adapter.itemList, position, false, "")
    }
}
