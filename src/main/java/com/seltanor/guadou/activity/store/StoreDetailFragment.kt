/*
 * Shows a single url in a BrowserContainer, or an empty-state text when the url is empty. The
 * check runs in onResume, so the url is loaded each time the fragment resumes, not once on
 * creation.
 */
package com.seltanor.guadou.activity.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seldalor.browser.webcore.BrowserContainer

class StoreDetailFragment(val url: String) : BaseFragment() {
    // The framework recreates a fragment through a no-argument constructor; this one falls back to an empty url.
    constructor() : this("")


  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_store_detail, container, false)
  }

  override fun onResume() {
    super.onResume()
    // An empty url, such as the missing-strategy case from StoreActivity, shows tv_empty and hides
    // the web view.
    if (url.isEmpty()) {
      view!!.findViewById<TextView>(R.id.tv_empty).setVisible()
      view!!.findViewById<BrowserContainer>(R.id.web_view).setGone()
    } else {
      view!!.findViewById<BrowserContainer>(R.id.web_view).browserCore.loadUrl(url)
    }
  }
}
