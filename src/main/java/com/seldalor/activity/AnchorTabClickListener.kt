/*
 * Handles a tap on a fake anchor tab by selecting the real tab behind it and telling the
 * AdTabLayout which index was chosen; the record and data arguments are not kept.
 */
package com.seldalor.activity

import android.view.View
import com.seldalor.ad.entity.AdDataItem
import com.seldalor.ad.entity.AdRecordItem
import com.seldalor.ad.view.AdTabLayout
import com.seldalor.ad.view.FakeTabLayout

class AnchorTabClickListener(
    private val tab: FakeTabLayout.FakeTab,
    record: AdRecordItem,
    private val index: Int,
    private val tabLayout: AdTabLayout,
    data: AdDataItem
) : View.OnClickListener {
    override fun onClick(v: View) {
        tab.tab.select()
        tabLayout.onTabSelected(tabLayout, index)
    }
}
