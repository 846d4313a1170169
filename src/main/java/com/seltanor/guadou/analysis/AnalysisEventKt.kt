/*
 * Sends Umeng MobclickAgent events tied to the application instance, and records view clicks along
 * with the view's data info and location.
 */
package com.seltanor.guadou.analysis

import android.view.View
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.util.getDataInfo
import com.seltanor.guadou.util.getLocation
import com.umeng.analytics.MobclickAgent

const val SEARCH_PRODUCT = "searchProduct"
const val SEARCH_ARTICLE = "searchArticle"
const val SEARCH_SHOP = "searchShop"
const val ONCLICK = "onClick"
fun onEvent(key: String) = MobclickAgent.onEvent(FentuApplication.getInstance(), key)

fun onEvent(key: String, params: String) = MobclickAgent.onEvent(FentuApplication.getInstance(), key, params)

fun onEvent(key: String, params: HashMap<String, String>) = MobclickAgent.onEvent(FentuApplication.getInstance(), key, params)

/**
 * Logs an ONCLICK event. A non-default adInfo is put in front of the view's data info, so "banner"
 * with "p1" gives "banner-p1".
 */
fun View.onAnalysisEvent(adInfo: String = "") {
    onEvent(ONCLICK, HashMap<String, String>().also {
        it.put("dataInfo", if (adInfo == "") this.getDataInfo() else "$adInfo-${this.getDataInfo()}")
        it.put("location", this.getLocation())
    })
}
