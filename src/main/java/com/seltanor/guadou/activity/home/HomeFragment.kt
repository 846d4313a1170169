/*
 * Builds the home screen. On view creation it fetches the home background config into the global
 * homeBgConfig and fetches the tab list, then fills a ViewPager2 with one ChannelFragment per tab
 * and links it to a TabLayout. Each resume refreshes the shared unread-message total, but only for
 * a logged-in user. The file also adds a View extension that slides a view sideways.
 */
package com.seltanor.guadou.activity.home

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.seltanor.fentu.R
import com.seltanor.guadou.ChannelFragment
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.ProductsInfo
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.HomeTab
import com.seltanor.guadou.global.HomeActiveUiConfig
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.global.homeBgConfig
import com.seltanor.guadou.util.setVisible

/**
 * Top-level shared count, written only in onResume's callback; it keeps its last value while the
 * user is logged out or when a request fails.
 */
var unreadMsgCountTotal = 0

/**
 * Tab 0: the channel tabs that the server lists, each a ChannelFragment showing its products.
 */
class HomeFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A null payload falls back to a default HomeActiveUiConfig, so homeBgConfig is never set
        // to null here.
        request(FentuApplication.retrofit.getHomeActiveUi(), { homeBgConfig = it.d ?: HomeActiveUiConfig() }, showToast = false)
        // The reply can arrive after the fragment has left its activity, so isAdded is checked
        // before showTabs calls requireView.
        request(FentuApplication.retrofit.getHomeTab(), { result ->
            if (isAdded) showTabs(result.d ?: emptyList())
        })
    }

    override fun onResume() {
        super.onResume()
        if (getUserInfoSync().isLogin) {
            // Sums unread_total over all entries, so entries of 2, 0 and 5 give 7, and a missing
            // list gives 0.
            request(FentuApplication.retrofit.getUnreadMessage(), { result ->
                unreadMsgCountTotal = result.d?.sumBy { it.unread_total } ?: 0
            }, showToast = false)
        }
    }

    private fun showTabs(tabs: List<HomeTab>) {
        val pager = requireView().findViewById<ViewPager2>(R.id.vp_home_channel)
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tab_home_channel)
        // The adapter captures the tabs list; each page's Uri comes from its tab's app_scheme, and
        // it carries that tab's sortable flag.
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = tabs.size
            override fun createFragment(position: Int): Fragment {
                val tab = tabs[position]
                val info = ProductsInfo(Uri.parse(tab.tab_data.app_scheme)).apply { sortable = tab.tab_data.sortable }
                return ChannelFragment(tab.tab_name, info)
            }
        }
        // A lone tab hides the strip, so one channel shows as a single page.
        tabLayout.setVisible(tabs.size > 1)
        // attach needs the pager's adapter already set, so this must follow the assignment above.
        TabLayoutMediator(tabLayout, pager) { tab, position -> tab.text = tabs[position].tab_title }.attach()
    }
}

/**
 * When isHide is true, the view slides from 70% of its own width to the right back to its rest
 * place; otherwise it slides from rest out to that offset. For a 100 px wide view the offset is 70
 * px. fillAfter keeps the end position drawn, but the view's layout and touch area do not move.
 */
fun View.doFloatAnim(isHide: Boolean) {
    if (isHide) {
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.7f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        animation.duration = 500
        animation.fillAfter = true
        startAnimation(animation)
    } else {
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.7f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        animation.duration = 500
        animation.fillAfter = true
        startAnimation(animation)
    }
}
