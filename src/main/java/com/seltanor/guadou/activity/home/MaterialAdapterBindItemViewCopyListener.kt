/*
 * Long-click listener for a material item that copies the item's text to the clipboard, shows a
 * toast and fires an analysis event for the pressed view.
 */
package com.seltanor.guadou.activity.home

import android.view.View
import com.seltanor.guadou.analysis.onAnalysisEvent
import com.seltanor.guadou.entity.Material
import com.seltanor.guadou.util.toast
import com.seldalor.activity.UiHelper

internal class MaterialAdapterBindItemViewCopyListener(
    private val adapter: MaterialContentFragment.MaterialAdapter,
    private val item: Material,
    private val position: Int,
    private val itemView: View
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        UiHelper.copyToClipboard(itemView.context, item.material_text)
        toast("文案复制成功！")
        v.onAnalysisEvent()
        // Returning false leaves the long click unconsumed, so the view's other long-press
        // handling still gets it.
        return false
    }
}
