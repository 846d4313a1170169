/*
 * Keeps a WebView on its loaded page by reporting every navigation request as handled.
 */
package com.seltanor.guadou.activity.product

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class ProductDetailWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // 拦截跳转, 告诉webView我已经处理了, 不用管
        return true
    }
}
