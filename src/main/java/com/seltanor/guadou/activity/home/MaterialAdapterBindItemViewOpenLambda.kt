/*
 * Click handler for a material item that opens the item's article_url in ComWebViewActivity, using
 * thisApply's context.
 */
package com.seltanor.guadou.activity.home

import android.view.View
import com.seltanor.guadou.entity.Material
import com.seldalor.browser.ComWebViewActivity

internal class MaterialAdapterBindItemViewOpenLambda(
    private val thisApply: View,
    private val adapter: MaterialContentFragment.MaterialAdapter,
    private val item: Material,
    private val position: Int,
    private val itemView: View
) : (View) -> Unit {
    override fun invoke(v: View) {
        ComWebViewActivity.startWithTitle(thisApply.context, item.article_url)
    }
}
