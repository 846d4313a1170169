/*
 * Keeps the anchor tabs in step with a list as it scrolls. After a tab click stores its index in
 * clickSelectedIndex, the next scroll event uses that index once and resets it to -1; otherwise
 * the first visible item is mapped to its tab.
 */
package com.seldalor.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldalor.active.ActiveLayout
import com.seldalor.ad.view.AdTabLayout

class AnchorScrollListener(private val layout: ActiveLayout, private val tab: AdTabLayout, anchor: RecyclerView) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val index = if (layout.clickSelectedIndex != -1) {
            layout.clickSelectedIndex.also { layout.clickSelectedIndex = -1 }
        } else {
            // Needs a LinearLayoutManager; any other layout manager makes this cast throw.
            val first = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            layout.findTabRealPosition(first)
        }
        if (tab.selectedTabPosition != index) tab.getTabAt(index)?.select()
    }
}
