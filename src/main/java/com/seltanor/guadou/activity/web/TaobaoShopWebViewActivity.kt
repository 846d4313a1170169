/*
 * Shows a shop page in an embedded browser container, or hands the second URL to AlibcUtil.showUrl
 * when no page URL was passed. startAction puts both URLs into the intent under WAP and
 * OPEN_TB_URL, and onCreate reads them back and registers with EventBus. initView then wires title
 * updates, back-key handling and the container's toOpenTb callback before loading the page. Back
 * presses and key events reach the browser first and fall back to normal Activity handling.
 * onDestroy unregisters from the bus and destroys the container.
 */
package com.seltanor.guadou.activity.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import com.seltanor.fentu.R
import com.seltanor.fentu.alibc.AlibcUtil
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.util.addOnClickListener
import com.seldalor.activity.EventMessage
import com.seldalor.browser.webcore.BrowserContainer
import com.seldalor.browser.webcore.BrowserCore
import de.greenrobot.event.EventBus

class TaobaoShopWebViewActivity : BaseActivity() {

    var url: String? = null
    var openTbUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_taobao_shop)
        // The check keeps the same instance from being registered a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        findViewById<TextView>(R.id.tv_close).addOnClickListener {
            finish()
        }
        url = intent.getStringExtra(WAP)
        openTbUrl = intent.getStringExtra(OPEN_TB_URL)
        // With a null or empty WAP extra the page is never loaded: openTbUrl goes to
        // AlibcUtil.showUrl and the activity closes before initView runs.
        if (TextUtils.isEmpty(url)) {
            AlibcUtil.showUrl(this, openTbUrl!!)
            finish()
            return
        }
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // This also runs after the early finish in onCreate, and the container is still found
        // because setContentView happened before that return.
        findViewById<TaobaoShopBrowserContainer>(R.id.browserContainer)!!.onDestroy()
    }

    override fun onBackPressed() {
        val browserContainer = findViewById<TaobaoShopBrowserContainer>(R.id.browserContainer)
        // Back first walks the browser history and only closes the activity once there is nothing
        // left to go back to.
        if (browserContainer!!.canGoBack()) {
            findViewById<TaobaoShopBrowserContainer>(R.id.browserContainer)!!.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun handleReceivedTitle(urlTitle: String?) {
        // Titles that are raw URLs starting with "http" leave the previous title in place, while a
        // title such as "Shop home" is shown.
        if (urlTitle!!.startsWith("http")) {
            return
        }
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = urlTitle
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).addOnClickListener {
            onBackPressed()
        }
        // prepare is called with the URL before the container is configured and the page is
        // loaded.
        BrowserCore.prepare(this, url)
        findViewById<TaobaoShopBrowserContainer>(R.id.browserContainer).setOnReceiveTitleListener(object : BrowserContainer.OnReceiveTitleListener {
            override fun onReceivedTitle(title: String) {
                handleReceivedTitle(title)
            }
        })
        // This lets browserCore.onKeyDown in onKeyDown consume key presses.
        findViewById<TaobaoShopBrowserContainer>(R.id.browserContainer).browserCore.setHandleBackKeyEvent(true)
        findViewById<TaobaoShopBrowserContainer>(R.id.browserContainer).browserCore.loadUrl(url)
        // When the container fires toOpenTb, openTbUrl is handed to AlibcUtil.showUrl and this
        // page closes.
        findViewById<TaobaoShopBrowserContainer>(R.id.browserContainer).toOpenTb = {
            AlibcUtil.showUrl(this, openTbUrl!!)
            finish()
            Unit
        }
    }

    /**
     * EventBus delivers every posted EventMessage here on the main thread, and the message content
     * is ignored.
     */
    fun onEventMainThread(eventMessage: EventMessage?) {
        findViewById<TaobaoShopBrowserContainer>(R.id.browserContainer)!!.handleLoginSuccess()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val browserContainer = findViewById<TaobaoShopBrowserContainer>(R.id.browserContainer)
        // A true result means the browser consumed the key, so the Activity's default handling is
        // skipped.
        if (browserContainer!!.browserCore.onKeyDown(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        const val WAP = "WAP"
        const val OPEN_TB_URL = "OPEN_TB_URL"
        fun startAction(context: Context, url: String, openTbUrl: String) {
            val intent = Intent(context, TaobaoShopWebViewActivity::class.java)
            intent.putExtra(WAP, url)
            intent.putExtra(OPEN_TB_URL, openTbUrl)
            context.startActivity(intent)
        }
    }
}
