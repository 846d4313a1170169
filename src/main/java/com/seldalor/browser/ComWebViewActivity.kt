/*
 * Shows a web page in browserContainer for a URL taken from a deep link, a serialized Article or a
 * "WAP" extra, with title, share and close controls around it. The companion starters fill the
 * intent extras. onCreate and onNewIntent both pass the intent to handleIntent, which sets url,
 * calls initView to set up the toolbar and container, and then either starts one of two
 * authorization flows or loads url. The fields url, fromDeepLink, pageTitle and shareTitle are
 * shared state: handleIntent writes them before initView runs, and the share methods read them
 * later. EventBus events change the right toolbar button or report a login to the container.
 */
package com.seldalor.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import com.seltanor.common.tools.HttpUtilTools
import com.seltanor.fentu.R
import com.seltanor.fentu.alibc.AlibcUtil
import com.seltanor.fentu.wxapi.WXHelper
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.ShareDialog
import com.seltanor.guadou.entity.ActiveShareInfo
import com.seltanor.guadou.entity.Article
import com.seltanor.guadou.global.checkLogin
import com.seltanor.guadou.product.control.PddProductControl
import com.seltanor.guadou.share.ShareConfig
import com.seltanor.guadou.util.LogUtils
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seldalor.activity.EventMessage
import com.seldalor.activity.SessionManager
import com.seldalor.activity.TitleEvent
import com.seldalor.activity.TitleListener
import com.seldalor.activity.ToastHelper
import com.seldalor.activity.WebCoreListener
import com.seldalor.browser.webcore.BrowserContainer
import com.seldalor.browser.webcore.BrowserCore
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_web.*

class ComWebViewActivity : BaseActivity() {
    companion object {
        /**
         * handleIntent loads the article's article_link, and initView adds an article share
         * button.
         */
        fun startWithArticle(context: Context, article: Article) {
            val intent = Intent(context, ComWebViewActivity::class.java)
            intent.putExtra("ARTICLE", article)
            context.startActivity(intent)
        }

        /**
         * An empty title leaves tv_title alone, so the page's own title fills it through
         * handleReceivedTitle.
         */
        fun startWithTitle(context: Context, url: String, title: String = "") {
            val intent = Intent(context, ComWebViewActivity::class.java)
            intent.putExtra("WAP", url)
            intent.putExtra("TITLE", title)
            context.startActivity(intent)
        }

        /**
         * The flag ends up in browserContainer.interceptProductDetail; pages opened by the other
         * starters get the default true read in initView.
         */
        fun startWithInterceptDetail(context: Context, url: String, isIntercept: Boolean) {
            val intent = Intent(context, ComWebViewActivity::class.java)
            intent.putExtra("WAP", url)
            intent.putExtra("INTERCEPT_PRODUCT_DETAIL", isIntercept)
            context.startActivity(intent)
        }

        /**
         * A non-blank btn shows tv_btn with that text; any BTN extra, even a blank one, also shows
         * the share icon, and both call share().
         */
        fun startWithBtn(context: Context, url: String, btn: String) {
            val intent = Intent(context, ComWebViewActivity::class.java)
            intent.putExtra("WAP", url)
            intent.putExtra("BTN", btn)
            context.startActivity(intent)
        }
    }

    // Set by handleIntent; the literal values "taobaoAuth" and "pddAuth" select an authorization
    // flow instead of being loaded as pages.
    var url: String? = null
    // True whenever the latest intent carried data, whatever its scheme; initView uses it to limit
    // BrowserCore.bind.
    private var fromDeepLink = false
    var btnText: String = ""
    var pageTitle: String = ""
    // Holds the first non-URL page title received, so later titles change tv_title but not what
    // share() sends; it is empty until a title arrives.
    var shareTitle = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        // The isRegistered check stops a second registration; onDestroy undoes it with the same
        // check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        iv_close.addOnClickListener {
            finish()
        }
        handleIntent(intent)
        initBrowserCore()
    }


    // Gives the core a WebCoreListener that holds this activity, so callbacks from the core can
    // reach it.
    fun initBrowserCore() {
        browserContainer.browserCore.webCoreListener = WebCoreListener(this)
    }

    // The authorization_url is shown only inside the alibcLogin callback, in this activity's core
    // and using the core's own webViewClient.
    fun authorizeTaobao() {
        tv_title.text = "淘宝账户授权"
        request(FentuApplication.retrofit.getTaobaoAuthConfig(), { response ->
            AlibcUtil.alibcLogin {
                AlibcUtil.showUrl(this, response.d!!.authorization_url, browserContainer.browserCore, browserContainer.browserCore.webViewClient)
            }
        })
    }


    // Titles starting with "http" are ignored, so a page that reports its address as its title
    // changes nothing; "Sale" on the first call sets both tv_title and shareTitle.
    fun handleReceivedTitle(urlTitle: String?) {
        if (urlTitle!!.startsWith("http")) return
        if (shareTitle.isEmpty()) shareTitle = urlTitle
        tv_title.text = urlTitle
    }


    fun initView() {
        // The share icon appears for any BTN extra, while tv_btn appears only for a non-blank
        // value.
        if (intent.hasExtra("BTN")) {
            val stringExtra = intent.getStringExtra("BTN")
            if (!stringExtra.isNullOrBlank()) {
                tv_btn.setVisible()
                tv_btn.text = intent.getStringExtra("BTN")
                tv_btn.addOnClickListener {
                    share()
                }
            }
            iv_right.setVisible()
            iv_right.setImageResource(R.drawable.ic_share_black)
            iv_right.addOnClickListener {
                share()
            }

        }

        if (intent.hasExtra("ARTICLE")) {
            val article = intent.getSerializableExtra("ARTICLE") as Article
            initArticleView(article)
        }

        // Links under this prefix get an Article with id "0", so the icon shares them as articles
        // while initArticleView skips the shareArticle request.
        if (url!!.startsWith("https://share.example")) {
            val article = Article()
            article.article_id = "0"
            article.article_link = url!!
            article.article_sub_title = "加入粉兔，边花边赚！"
            article.article_type = "1"
            initArticleView(article)
        }
        // pageTitle is set only in the WAP branch of handleIntent; an empty value leaves tv_title
        // to the page's title callback.
        if (!TextUtils.isEmpty(pageTitle)) {
            tv_title.text = pageTitle
        }

        iv_back.addOnClickListener {
            onBackPressed()
        }
        browserContainer.setOnReceiveTitleListener(TitleListener(this))
        browserContainer.browserCore.setHandleBackKeyEvent(true)
        browserContainer.interceptProductDetail = intent.getBooleanExtra(
                "INTERCEPT_PRODUCT_DETAIL",
                true

        )
        // Session cookies are only shared with urls supplied by the app itself or on the app's own server
        if (!fromDeepLink || HttpUtilTools.getDomainName(url) == HttpUtilTools.getDomainName(SessionManager.getUrl())) {
            BrowserCore.bind(this, url)
        }
    }

    // The core sees the key first; the activity's default handling runs only when the core returns
    // false.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return browserContainer.browserCore.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    // handleIntent runs again, so url is resolved again, initView reattaches its listeners and the
    // new page loads in the same container.
    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    // Whatever the grant result, the pending file-chooser callback is answered with null, so the
    // page gets no file from that request.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1111//相机
            -> if (grantResults.getOrNull(0) != PackageManager.PERMISSION_GRANTED) {
                toast("请打开相机权限")
            }
            1112 -> if (grantResults.getOrNull(0) != PackageManager.PERMISSION_GRANTED) {
                toast("请打开存储权限")
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        browserContainer.browserCore.filePathCallback.onReceiveValue(null)
    }

    // Only request code 0 with RESULT_OK passes the picked URI back, as a one-element array; every
    // other case answers null.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            val uri = data!!.data
            browserContainer.browserCore.filePathCallback.onReceiveValue(arrayOf(uri))
        } else {
            browserContainer.browserCore.filePathCallback.onReceiveValue(null)
        }
    }

    // Any EventMessage, whatever its content, makes the container run handleLoginSuccess.
    fun onEventMainThread(event: EventMessage?) {
        browserContainer.handleLoginSuccess()
    }

    // Replaces the right button's action so it shares the event's ActiveShareInfo through
    // ShareConfig.
    fun onEventMainThread(event: TitleEvent?) {
        iv_right.setVisible()
        iv_right.setImageResource(R.drawable.ic_share_black)
        iv_right.addOnClickListener {
            shareActive(event!!.shareInfo)
        }


    }

    // On every resume, the callback given to checkPddAuthCallBack closes this activity when it is
    // invoked.
    override fun onResume() {
        super.onResume()
        PddProductControl.checkPddAuthCallBack {
            finish()
        }
    }

    // Back walks the page history first and leaves the activity only when no history remains.
    override fun onBackPressed() {
        if (browserContainer.canGoBack())
            browserContainer.goBack()
        else
            super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        browserContainer.onDestroy()
    }

    // The share title falls back to the toolbar text when the article has none.
    fun shareArticleInfo(article: Article) {

        val info = WXHelper.ShareInfo()
        info.imageId = R.drawable.ic_article_icon
        info.title = article.article_title
        info.description = article.article_sub_title
        info.url = article.article_link

        if (info.title.isNullOrEmpty())
            info.title = tv_title.text.toString()
        showShareDialog(info)
    }


    // Runs only when checkLogin returns true; it shares the current url under shareTitle, which
    // stays empty if no title has arrived.
    fun share() {
        if (checkLogin(this)) {
            val info = WXHelper.ShareInfo()
            info.imageId = R.drawable.ic_share_logo
            info.title = shareTitle
            info.description = "加入粉兔，边花边赚！"
            info.url = url
            showShareDialog(info)

        }
    }


    fun showShareDialog(info: WXHelper.ShareInfo) {
        // Both dialog actions send the same info; only the scene argument differs.
        val dialog = ShareDialog()
        // scene 1: moments timeline, scene 0: chat session
        dialog.onTimeLine = {
            WXHelper.instance!!.sendUrlMessageToWX(this, info, 1)
        }
        dialog.onWechat = {
            WXHelper.instance!!.sendUrlMessageToWX(this, info, 0)
        }

        dialog.show(supportFragmentManager, "share")
    }


    fun shareActive(info: ActiveShareInfo) {
        ShareConfig.shareActive(this, info)
    }


    fun handleIntent(intent: Intent?) {
        if (intent != null) {
            val data = intent.data
            fromDeepLink = data != null
            if (data != null) {
                // deep link of the form fentu://wap?url=...
                if ("fentu".equals(data.scheme, ignoreCase = true) && "wap" == data.host) {
                    url = data.getQueryParameter("url")
                }
            } else if (intent.hasExtra("ARTICLE")) {
                url = (intent.getSerializableExtra("ARTICLE") as Article).article_link
            } else {
                url = intent.getStringExtra("WAP")
                pageTitle = intent.getStringExtra("TITLE") ?: ""
            }
            if (TextUtils.isEmpty(url)) {
                ToastHelper.show("链接错误 ")
                finish()
                return
            }
            initView()
            // The auth keys return before the log and loadUrl, so the key text is never loaded as
            // a page.
            if (url == "taobaoAuth") {
                authorizeTaobao()
                return
            }
            if (url == "pddAuth") {
                authorizePdd()
                return
            }

            LogUtils.logi(url!!)
        }
        browserContainer.loadUrl(url!!)
    }

    // The URL from getPddAuthUrl's callback is loaded into the container whenever it arrives.
    fun authorizePdd() {
        tv_title.text = "拼多多账户授权"
        PddProductControl.getPddAuthUrl {
            browserContainer.loadUrl(it)
        }
    }


    // Every article hides the close button, and type "3" gets no share icon. For other types each
    // tap shares, and unless the id is "0" it also sends shareArticle, ignoring the response.
    fun initArticleView(article: Article) {
        iv_close.setGone()
        if (article.article_type != "3") {

            iv_right.setVisible()
            iv_right.setImageResource(R.drawable.ic_share_black)
            iv_right.addOnClickListener {
                shareArticleInfo(article)
                if (article.article_id == "0") return@addOnClickListener
                request(FentuApplication.retrofit.shareArticle(article.article_id), { })
            }
        }
    }
}
