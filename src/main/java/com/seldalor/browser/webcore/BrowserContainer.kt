/*
 * Hosts a BrowserCore web view inside a FrameLayout, draws a thin progress bar and a centered
 * loading image over it, and acts as the web view's listener. Page loads start in loadUrl, which
 * shows both indicators; onProgressChanged and onReceivedError hide them again.
 * shouldOverrideUrlLoading decides which navigations leave the web view: some go to other apps or
 * in-app screens, some are blocked, and the rest load normally. currentUrl is written by loadUrl
 * and shouldOverrideUrlLoading and read by onProgressChanged. Either constructor calls init, so
 * browserCore exists before any other method runs.
 */
package com.seldalor.browser.webcore

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.seltanor.common.tools.HttpUtilTools
import com.seltanor.common.tools.UIUtil
import com.seltanor.fentu.R
import com.seltanor.fentu.alibc.AlibcUtil
import com.seltanor.guadou.activity.product.ProductDetailActivity
import com.seltanor.guadou.util.LogUtils
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seldalor.activity.BrowserCoreListener
import com.seldalor.activity.BrowserCoreScrollListener
import com.seldalor.activity.ImageLoader2
import com.seldalor.activity.PageLinkManager
import com.seldalor.activity.SessionManager
import java.net.URISyntaxException

open class BrowserContainer : FrameLayout, BrowserCoreListener {

    private var mOnReceiveTitleListener: OnReceiveTitleListener? = null
    lateinit var browserCore: BrowserCore
        private set
    private lateinit var progressBar: ProgressBar
    private lateinit var progressImage: ImageView
    /**
     * Stays empty until loadUrl or shouldOverrideUrlLoading sets it. While it is blank,
     * onProgressChanged ignores all progress.
     */
    private var currentUrl = ""
    /**
     *  是否拦截唯品会、考拉商品详情链接并打开应用内详情页
     */
    var interceptProductDetail = true

    private fun dismissProgressBar() {
        progressBar.setGone()
        progressImage.setGone()
    }


    /**
     * Both constructors pass true for focus-change handling, and neither lets a caller choose it.
     */
    constructor(context: Context) : super(context) {
        init(context, true)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context, true)
    }

    fun canGoBack(): Boolean {
        return browserCore.canGoBack()
    }

    fun goBack() {
        browserCore.goBack()
    }

    override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long): Boolean {
        return false
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        LogUtils.logi("onLoadResource : $url")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    }

    override fun onProgressChanged(view: WebView, i: Int) {
        // Progress is skipped for a blank URL or one containing either tracking host, so the
        // indicators keep whatever state they had. For example, after loadUrl they stay visible.
        if(currentUrl.isNotBlank()&&!currentUrl.contains("c.affiliate.example")&&!currentUrl.contains("mkttracking.com")){
            // The image hides once progress passes 50, but the bar stays until 100. At 60 the
            // image is hidden and the bar shows 60; at 100 both are hidden.
            if (i > 50) {
                progressImage.setGone()
            }
            if (i == 100) {
                dismissProgressBar()
            } else {
                progressBar.setVisible()
                progressBar.progress = i
            }
        }
    }

    /**
     * Returning false leaves the error for BrowserCore's own handling once the indicators are
     * hidden.
     */
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String): Boolean {
        dismissProgressBar()
        return false
    }

    override fun onReceivedTitle(view: WebView, title: String) {
        if (mOnReceiveTitleListener != null) {
            mOnReceiveTitleListener!!.onReceivedTitle(title)
        }
    }

    fun setBrowerCoreScrollListener(listener: (Int, Int, Int, Int) -> Unit) {
        // Wraps the Kotlin lambda in the BrowserCoreScrollListener interface that BrowserCore
        // expects.
        browserCore.setBrowerCoreScrollListener(object : BrowserCoreScrollListener {
            override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) = listener(x, y, oldX, oldY)
        })
    }

    /**
     * Returning true keeps the web view from loading the URL; false lets it load. A blank URL
     * returns true, so nothing loads.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        if (url.isNullOrBlank()) {
            return true
        }
        // This is recorded before any branch, so the progress filter always sees the latest URL
        // being navigated to.
        currentUrl = url!!
        if (url.contains("s.click.1688")) {
            // This requires the view's context to be an Activity, because that Activity is
            // finished right after the link is passed to AlibcUtil.
            AlibcUtil.showUrl(context as Activity, url)
            (context as Activity).finish()
            return true
        }
        // Links containing this host are dropped without opening anything.
        if(url.contains("a.app.qq.com")){
            return true
        }
        if (interceptProductDetail) {
            // 唯品会处理
            if (url.startsWith("https://m.vip.com/product")) {
                try {
                    val str = url.split("-");
                    val productCode = "vip_" + str.last().split(".").first()
                    if (productCode.isNotEmpty()) {
                        val context = context
                        ProductDetailActivity.startAction(context, productCode, "唯品会h5")
                    }
                } catch (e: Exception) {
                }
                return true
            }
            // 考拉处理
            if (url.startsWith("https://m-goods.kaola.com/product/")) {
                var productCode = url.replace("https://m-goods.kaola.com/product/", "")
                try {
                    productCode = "kl_" + productCode.split(".").first()
                    if (productCode.isNotEmpty()) {
                        val context = context
                        ProductDetailActivity.startAction(context, productCode, "考拉h5")
                    }
                } catch (e: Exception) {
                }
                return true
            }
        }
        if (url.startsWith("intent://")) {
            try {
                val context = view.context
                val intent: Intent?
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)

                if (intent != null) {
                    // Adding the BROWSABLE category and clearing the component and selector means
                    // the intent can only match activities that accept browsable links, not a
                    // component the page names.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    view.stopLoading()
                    if (context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        context.startActivity(intent)
                    } else {
                        // If no activity resolves, the page loads browser_fallback_url only when
                        // that URL's scheme is http or https. Otherwise nothing happens, and true
                        // is still returned.
                        val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                        val fallbackScheme = if (fallbackUrl != null) Uri.parse(fallbackUrl).scheme?.toLowerCase() else null
                        if (fallbackScheme == "http" || fallbackScheme == "https") {
                            view.loadUrl(fallbackUrl)
                        }
                    }
                }
            } catch (ex: URISyntaxException) {

            }
            return true
        } else if (!url.startsWith("http") && !url.startsWith("https")) {
            val uri = Uri.parse(url)
            if (null != uri) {
                when (uri.scheme) {
                    // 应用内部链接交由页面路由处理
                    "fentu" -> {
                        // App-internal links go to PageLinkManager, which gets browserCore so it
                        // can act on the current page.
                        PageLinkManager.getInstance().handleLink(context, url, browserCore)
                        return true
                    }
                    "vipshop","kaola" ->{
                        // When interception is on, these schemes fall through to the ACTION_VIEW
                        // launch below.
                        if(!interceptProductDetail){
                            return false
                        }
                    }
                }
                // Other schemes, and the two product schemes when interception is on, are opened
                // by an external handler. A failed launch is only logged, and the link stays
                // blocked.
                val intent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return true
            }
            return false
        }
        // Web URLs load in the web view unless they contain one of the two download-page
        // addresses, which are blocked.
        return url.contains("https://m.vip.com/service-download.html") || url.contains("https://activity.kaola.com/appdownload.html")
    }

    fun onDestroy() {
        // The indicators are hidden before release; browserCore should not be used after this.
        dismissProgressBar()
        browserCore.release()
    }

    fun handleLoginSuccess() {
        // Cookies for the session domain are synced before the reload, so the reloaded page sends
        // the new login cookies.
        BrowserCore.syncCookie(context, HttpUtilTools.getDomainName(SessionManager.getUrl()))
        try {
            browserCore.reload()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun init(context: Context, isHandleFocusChange: Boolean) {
        browserCore = BrowserCore(context, isHandleFocusChange)
        browserCore.setBrowserCoreListenerListener(this)
        // Alpha 0x01 makes the background white but almost fully transparent.
        browserCore.setBackgroundColor(Color.parseColor("#01ffffff"))
        browserCore.setHorizontalScrollBarEnabled(false)
        browserCore.setVerticalScrollBarEnabled(false)

        // Children are added in this order, so the bar and image draw above the web view.
        addView(browserCore)

        progressBar = LayoutInflater.from(context).inflate(R.layout.view_web_progress_bar, null, false) as ProgressBar
        // The bar is full width and 2dp tall at the top; the image below is an 85dp square
        // centered in the container.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dip2px(getContext(), 2.0))
        progressBar.layoutParams = params
        addView(progressBar)

        progressImage = ImageView(context)
        val params2 = LayoutParams(UIUtil.dip2px(getContext(), 85.0), UIUtil.dip2px(getContext(), 85.0))
        params2.gravity = Gravity.CENTER
        addView(progressImage, params2)
    }

    private fun showProgressBar() {
        progressImage.setVisible()
        ImageLoader2.with(context).load(R.drawable.ic_web_loading).into(progressImage)
        progressBar.setVisible()
    }

    fun loadUrl(url: String) {
        // The indicators are shown before loading, and currentUrl is set so that onProgressChanged
        // does not ignore this load.
        showProgressBar()
        this.currentUrl = url
        browserCore.loadUrl(url)
    }

    fun setOnReceiveTitleListener(onReceiveTitleListener: OnReceiveTitleListener) {
        this.mOnReceiveTitleListener = onReceiveTitleListener

    }

    interface OnReceiveTitleListener {
        fun onReceivedTitle(title: String)
    }


}
