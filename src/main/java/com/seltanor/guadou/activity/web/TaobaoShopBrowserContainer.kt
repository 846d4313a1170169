/*
 * Browser container that filters navigation for Taobao and Tmall pages. Item and detail pages open
 * the app's product screen, login pages call toOpenTb, and download, cart and non-Taobao web links
 * are blocked. Other Taobao pages and non-http schemes fall through to the WebView.
 */
package com.seltanor.guadou.activity.web

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebView

import com.seltanor.guadou.activity.product.ProductDetailActivity
import com.seltanor.guadou.analysis.onEvent
import com.seltanor.guadou.util.toast
import com.seldalor.browser.webcore.BrowserContainer

class TaobaoShopBrowserContainer : BrowserContainer {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)


    /**
     * No-op by default; the owner assigns it, and it runs on every login URL.
     */
    var toOpenTb: () -> Unit = {}


    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        if (url == null) {
            // A null URL is consumed, so nothing loads.
            return true
        }
        val isTbUrl = url.contains(".taobao.") || url.contains(".tmall.")
        if (isTbUrl && (url.contains("item.htm") || url.contains("detail.htm"))) {
            // A missing id becomes "", which triggers the error toast and an analytics event.
            val id = Uri.parse(url).getQueryParameter("id") ?: ""
            if (id.isEmpty()) {
                toast("商品信息错误")
                onEvent("tbProductDetailErr", url)
                return true
            }
            // The product id is prefixed, e.g. ?id=123 opens "tb_123".
            ProductDetailActivity.startAction(context, "tb_$id", "淘宝h5")
            return true
        }
        // Returning true blocks the load, while false lets the WebView load the page.
        if (url.startsWith("http") || url.startsWith("https")) {
            when {
                !isTbUrl -> {
                    return true
                }
                url.contains("downloadTaobao.html") || url.contains("myCart.htm") -> {
                    return true
                }
                url.contains("login.m.taobao") || url.contains("login.taobao") -> {
                    return true.also {
                        toOpenTb.invoke()
                    }
                }
                else -> return false
            }
        }
        return false
    }

}
