/*
 * Hosts the three bill lists in a ViewPager under a TabLayout, with one IncomeFragment per status
 * and the tab label from incomeType at the same index. onCreate sets the pager adapter, links the
 * tabs, selects the tab given by the "position" intent extra, and then calls initTab. That order
 * matters because setupWithViewPager creates the tabs that initTab gives custom views.
 */
package com.seltanor.guadou.activity.income

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.setVisible
import com.google.android.material.tabs.TabLayout

class IncomeHistoryActivity : BaseActivity() {

    /**
     * incomeType, status and incomeFragments are parallel lists indexed by tab position, each
     * holding three entries.
     */
    val incomeType = listOf("收益明细", "提现明细", "抵扣明细")
    val status = listOf("settled", "withdraw", "tlj")
    val incomeFragments = listOf<IncomeFragment>(
            IncomeFragment(status[0]),
            IncomeFragment(status[1]),
            IncomeFragment(status[2])
    )

    private fun initTab() {
        val tabCount = incomeType.size
        for (i in 0 until tabCount) {
            val tab = findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)
            val view = layoutInflater.inflate(R.layout.view_team_tab, null)
            view.findViewById<TextView>(R.id.tvTab).text = incomeType[i]
            // Only the third tab shows the tip icon, whose tap opens a TipPopWindow anchored to
            // it.
            view.findViewById<View>(R.id.imgTabTip).setVisible(i == 2)
            view.findViewById<View>(R.id.imgTabTip).setOnClickListener {
                TipPopWindow(this).showTip("粉兔收益抵扣礼金的使用明细", it)
            }
            tab?.customView = view
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The pager's fragments are not restored, so its adapter hands out this screen's own pages,
        // built with their tab's arguments.
        super.onCreate(null)
        setContentView(R.layout.activity_income_history)
        findViewById<TextView>(R.id.tv_title).text = "收支明细"
        findViewById<ImageView>(R.id.iv_back).addOnClickListener { finish() }
        // With this behavior only the current page is resumed, so each IncomeFragment reloads its
        // bills whenever its tab becomes current.
        findViewById<ViewPager>(R.id.view_page).adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return incomeFragments[position]
            }

            override fun getCount(): Int {
                return incomeType.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return incomeType[position]
            }
        }
        // A limit of 3 covers every page, so no page's view is destroyed while swiping between
        // them.
        findViewById<ViewPager>(R.id.view_page).offscreenPageLimit = 3
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.view_page))
        // An out-of-range position gives a null tab, so nothing is selected and the pager stays on
        // its first page.
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(intent.getIntExtra("position", 0))?.select()
        initTab()
    }
}
