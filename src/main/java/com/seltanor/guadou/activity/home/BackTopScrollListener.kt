/*
 * Tracks on each list scroll whether the list is at its top, stores that in the fragment's
 * canDoRefresh, and shows the back-to-top image only when it is not.
 */
package com.seltanor.guadou.activity.home

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.seltanor.fentu.R
import com.seltanor.guadou.util.setVisible

class BackTopScrollListener(private val rootView: View,
                            private val fragment: MaterialContentFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // At the top the list cannot scroll up any further, so a pull-to-refresh is allowed.
        fragment.canDoRefresh = recyclerView.canScrollVertically(-1).not()

        val view = rootView.findViewById<ImageView>(R.id.iv_back_top)

        view.setVisible(fragment.canDoRefresh.not())
    }
}
