/*
 * Carries a country filter and page title, read from a Uri's query parameters, to the shop list
 * screens.
 */
package com.seltanor.guadou.activity.store

import android.net.Uri
import java.io.Serializable

/**
 * 商家数据，商家列表使用
 */

class StoreInfo(): Serializable {

  constructor(scheme: Uri) : this() {
    country_id = scheme.getQueryParameter("country_id") ?: ""
    page_title = scheme.getQueryParameter("page_title") ?: ""
  }

  var country_id: String = ""
  var page_title: String = "商城"

}
