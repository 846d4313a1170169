/*
 * Keeps an AdTabLayout in step with its tab selection: the layout records the selected position
 * and restyles tab views as they are selected or unselected. Only custom views tagged with an
 * AdRecordItem are restyled, and reselecting counts as selecting.
 */
package com.seldalor.activity

import com.google.android.material.tabs.TabLayout
import com.seldalor.ad.entity.AdDataItem
import com.seldalor.ad.entity.AdRecordItem
import com.seldalor.ad.view.AdTabLayout

class AdTabSelectedListener(private val tabLayout: AdTabLayout, data: AdDataItem) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        tabLayout.mCurrentPosition = tab.position
        bind(tab, true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = bind(tab, false)

    override fun onTabReselected(tab: TabLayout.Tab) = onTabSelected(tab)

    private fun bind(tab: TabLayout.Tab, selected: Boolean) {
        tab.customView?.takeIf { it.tag is AdRecordItem }?.let { tabLayout.bindTabView(selected, null, it) }
    }
}
