/*
 * On any scroll change, asks the srl refresh layout's parent not to intercept touch events, so the
 * scrolling view keeps the gesture.
 */
package com.seltanor.guadou.activity.home

import android.view.View
import com.seltanor.fentu.R
import com.seltanor.guadou.view.HomeRefreshHeadLayout
import com.seldalor.activity.OnScrollChangedListener

class ScrollRefreshBlocker(private val rootView: View) : OnScrollChangedListener {

    override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        rootView.findViewById<HomeRefreshHeadLayout>(R.id.srl).parent.requestDisallowInterceptTouchEvent(true)
    }
}
