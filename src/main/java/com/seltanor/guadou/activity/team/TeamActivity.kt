/*
 * Shows the user's fans in three swipeable pages, one TeamFragment per TeamType, with a TabLayout
 * and a ViewPager kept in step and a count line above them. onCreate builds the pager, links the
 * tabs to it and restyles them. It then registers tab and page listeners, each of which moves the
 * other control and calls showCount. A stats request runs once at the end, and until it answers
 * the count line stays hidden.
 */
package com.seltanor.guadou.activity.team

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.util.addOnClickListener
import com.google.android.material.tabs.TabLayout
import com.seldalor.entity.TeamsStat

class TeamActivity : BaseActivity() {
    /**
     * Null until the stats request answers; showCount reads every count as 0 while it is null.
     */
    var teamsStat: TeamsStat? = null
    /**
     * typeLabels, type and teamFragments are read by the same index, so their orders must match: 0
     * is All, 1 Directly, 2 Indirectly.
     */
    val typeLabels = listOf("全部粉丝", "直属粉丝", "间接粉丝")
    val type = listOf(TeamType.All, TeamType.Directly, TeamType.Indirectly)
    /**
     * Built once per activity instance, so getItem hands out the same three fragments every time.
     */
    val teamFragments = listOf(
            TeamFragment(type[0]),
            TeamFragment(type[1]),
            TeamFragment((type[2]))
    )

    /**
     * Must run after setupWithViewPager creates the tabs; before that getTabAt returns null and
     * the safe call skips every tab.
     */
    private fun initTab() {
        for (i in typeLabels.indices) {
            var _tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)
            var _tabView = layoutInflater.inflate(R.layout.view_team_tab, null)
            var tvTab = _tabView.findViewById<TextView>(R.id.tvTab)
            tvTab.text = typeLabels[i]
            _tabView.findViewById<View>(R.id.imgTabTip).visibility = View.GONE
            _tab?.customView = _tabView
        }
    }

    /**
     * Any index other than 0 or 1 falls through to indirectly. For example, directly = 12 at index
     * 1 shows the second label followed by 12, while a count of 0 hides the line.
     */
    private fun showCount(index: Int) {
        val count = when (index) {
            0 -> teamsStat?.total ?: 0
            1 -> teamsStat?.directly ?: 0
            else -> teamsStat?.indirectly ?: 0
        }

        if (count > 0) {
            findViewById<TextView>(R.id.tvCount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvCount).text =
                    "${typeLabels[index]} $count 人"
        } else {
            findViewById<TextView>(R.id.tvCount).visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The pager's fragments are not restored, so its adapter hands out this screen's own pages,
        // built with their tab's arguments.
        super.onCreate(null)
        setContentView(R.layout.activity_team)
        findViewById<TextView>(R.id.tv_title).text = "我的粉丝"
        findViewById<ImageView>(R.id.iv_back).addOnClickListener {
            finish()
        }
        findViewById<ViewPager>(R.id.viewPage).adapter =
                object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    override fun getCount(): Int {
                        return typeLabels.size
                    }

                    override fun getItem(position: Int): Fragment {
                        return teamFragments[position]
                    }

                    override fun getPageTitle(position: Int): CharSequence? {
                        return typeLabels[position]
                    }
                }
        // Keeps all three pages alive off screen, so each list and its paging survive swiping away
        // and back.
        findViewById<ViewPager>(R.id.viewPage).offscreenPageLimit = typeLabels.size
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPage))

        initTab()

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(
                object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab) {
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                    }

                    override fun onTabSelected(tab: TabLayout.Tab) {
                        findViewById<ViewPager>(R.id.viewPage).currentItem = tab.position
                        showCount(findViewById<ViewPager>(R.id.viewPage).currentItem)

                    }
                }
        )

        findViewById<ViewPager>(R.id.viewPage).addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    // Swipes move the tab indicator here, and taps turn the pager in
                    // onTabSelected; both paths end in showCount for the new page.
                    override fun onPageSelected(position: Int) {
                        findViewById<TabLayout>(R.id.tabLayout).setScrollPosition(position, 0f, true)
                        showCount(position)
                    }
                }
        )

        FentuApplication.retrofit.getTeamsStat().request({
            teamsStat = it.d!!
            // The count shown is the one for whichever page is current when the stats arrive.
            showCount(findViewById<ViewPager>(R.id.viewPage).currentItem)
        })
    }
}
