/*
 * Wraps WebView so the embedding screen hears about page loading, titles, errors, downloads,
 * scrolling and file choosing through listener objects. init installs the two inner clients, and
 * they forward each callback to browserCoreListener. A URL load is offered to that listener first.
 * Next, links with the custom scheme checked in CoreClient go to PageLinkManager, and anything
 * else loads normally. The companion copies the app's stored request cookies into the WebView
 * cookie store for a URL's domain, and release takes the view down.
 */
package com.seldalor.browser.webcore

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.seltanor.common.http.RequestManager
import com.seltanor.common.tools.HttpUtilTools
import com.seldalor.activity.BrowserCoreListener
import com.seldalor.activity.BrowserCoreScrollListener
import com.seldalor.activity.PageLinkManager
import com.seldalor.activity.WebCoreListener

/** The app's WebView: page events go to a BrowserCoreListener, fentu:// links to PageLinkManager. */
class BrowserCore : WebView {

    private var browserCoreListener: BrowserCoreListener? = null
    private var scrollListener: BrowserCoreScrollListener? = null
    /**
     * Set only through the two-argument constructor. When true, a press on an unfocused view
     * requests focus.
     */
    private var handleFocusChange = false
    /**
     * Off by default. When on, Back walks the page history before the key is handled anywhere
     * else.
     */
    private var handleBackKeyEvent = false
    var webCoreListener: WebCoreListener? = null
    /**
     * Holds the pending answer for a file chooser, to be called with the picked URIs. It starts as
     * a no-op, so a call with no chooser open does nothing.
     */
    var filePathCallback: ValueCallback<Array<Uri?>?> = ValueCallback {}

    constructor(context: Context, handleFocusChange: Boolean) : super(context) {
        this.handleFocusChange = handleFocusChange
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    private fun init() {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = CoreClient()
        webChromeClient = CoreChromeClient()
        setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            if (browserCoreListener?.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength) != true) {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun setBrowserCoreListenerListener(listener: BrowserCoreListener?) {
        browserCoreListener = listener
    }

    fun setHandleBackKeyEvent(handle: Boolean) {
        handleBackKeyEvent = handle
    }

    fun setBrowerCoreScrollListener(listener: BrowserCoreScrollListener?) {
        scrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onScrollChanged(l, t, oldl, oldt)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only the press of a touch can request focus, and only when the option is on and the view
        // lacks focus. The event is still processed normally.
        if (handleFocusChange && event?.action == MotionEvent.ACTION_DOWN && !hasFocus()) {
            requestFocus()
        }
        return super.onTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true keeps the Back key from reaching the Activity. With no history the key
        // falls through to normal handling.
        if (handleBackKeyEvent && keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun release() {
        // Loading stops and all listeners are cleared before destroy, so late callbacks reach no
        // one. The view is also removed from its parent before it is destroyed.
        stopLoading()
        browserCoreListener = null
        scrollListener = null
        webCoreListener = null
        (parent as? ViewGroup)?.removeView(this)
        removeAllViews()
        destroy()
    }

    private inner class CoreClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // A request without a URL is left for the WebView to load.
            val url = request?.url?.toString() ?: return false
            // The listener gets first refusal. Returning true cancels the load even for the custom
            // scheme.
            if (browserCoreListener?.shouldOverrideUrlLoading(this@BrowserCore, url) == true) {
                return true
            }
            // Custom-scheme links are never loaded in the page. PageLinkManager opens them with
            // this view's context.
            if (url.startsWith("fentu:")) {
                PageLinkManager.getInstance().openPageLink(context, url)
                return true
            }
            return false
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            browserCoreListener?.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            browserCoreListener?.onPageFinished(view, url)
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            browserCoreListener?.onLoadResource(view, url)
        }

        @Deprecated("Deprecated in Java")
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            // Null texts are passed as empty strings, so the listener always receives non-null
            // values.
            browserCoreListener?.onReceivedError(this@BrowserCore, errorCode, description ?: "", failingUrl ?: "")
        }
    }

    private inner class CoreChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            browserCoreListener?.onProgressChanged(this@BrowserCore, newProgress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            browserCoreListener?.onReceivedTitle(this@BrowserCore, title ?: "")
        }

        override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?): Boolean {
            // Without a webCoreListener, false tells WebView that no chooser will be shown.
            val listener = webCoreListener ?: return false
            // Wraps the WebView callback so it is answered once. The first call resets
            // filePathCallback to a no-op, then passes the URIs with nulls removed. A null result
            // is passed on as null, which WebView treats as a cancelled choice.
            filePathCallback = ValueCallback { uris ->
                filePathCallback = ValueCallback {}
                callback?.onReceiveValue(uris?.filterNotNull()?.toTypedArray())
            }
            // The listener's return value answers WebView directly. True promises a later delivery
            // through filePathCallback.
            return listener.onShowFileChooser()
        }
    }

    companion object {
        fun syncCookie(context: Context, domain: String?) {
            // A null or empty domain writes nothing and does not flush.
            if (domain.isNullOrEmpty()) return
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // Each stored cookie is set separately as name=value for the domain, and flush then
            // writes the store to disk.
            for ((key, value) in RequestManager.getCookiesMap(context)) {
                cookieManager.setCookie(domain, "$key=$value")
            }
            cookieManager.flush()
        }

        /**
         * bind, prepare and setupForUrl all do the same thing: they take the domain from the URL
         * with HttpUtilTools and sync cookies for it.
         */
        fun bind(activity: Activity, url: String?) = syncCookie(activity, HttpUtilTools.getDomainName(url))

        fun prepare(activity: Activity, url: String?) = bind(activity, url)

        fun setupForUrl(activity: Activity, url: String?) = bind(activity, url)
    }
}
