/*
 * Pull-to-refresh handler for the material fragment. A refresh may start only when the fragment's
 * list is at its top and its web view is not scrolled down, and starting one calls refreshData.
 */
package com.seltanor.guadou.activity.home

import android.view.View
import com.seltanor.fentu.R
import com.seltanor.guadou.view.HomeRefreshHeadLayout
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class RefreshHandler(private val rootView: View,
                     private val fragment: MaterialContentFragment) : PtrHandler {
    override fun checkCanDoRefresh(layout: PtrFrameLayout?, content: View?, header: View?): Boolean {
        if (fragment.canDoRefresh) {
            // Stops the srl layout's parent from intercepting touches, so the pull gesture reaches
            // this frame.
            rootView.findViewById<HomeRefreshHeadLayout>(R.id.srl).parent.requestDisallowInterceptTouchEvent(fragment.canDoRefresh)
        }
        // A null web or browser core counts as not scrollable, so only the list state decides.
        return fragment.canDoRefresh && (fragment.web?.browserCore?.canScrollVertically(-1) ?: false).not()
    }

    override fun onRefreshBegin(layout: PtrFrameLayout?) {
        fragment.refreshData()
    }
}
