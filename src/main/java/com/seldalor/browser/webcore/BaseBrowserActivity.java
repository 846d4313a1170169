/*
 * Base for screens that show a web page in a BrowserContainer. The URL comes from the launching
 * intent, either a deep-link URI or the "WAP" and "TITLE" extras, and is read in both onCreate and
 * onNewIntent. Each time, the container is created if it does not exist yet, session cookies are
 * pushed to the WebView cookie store when allowed, and the URL is loaded. The activity listens on
 * EventBus for LoginSuccessEvent and passes it to the container. It offers key presses to the
 * browser core before default handling and leaves onTitleReceived to subclasses.
 */
package com.seldalor.browser.webcore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.HttpUtilTools;
import com.seldalor.activity.SessionManager;
import com.seldalor.activity.LoginSuccessEvent;
import com.seldalor.activity.ToastUtils;
import com.seldalor.base.activity.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.Map;

public abstract class BaseBrowserActivity extends BaseActivity {

    protected BrowserContainer browserContainer;
    protected String title;
    String url;
    String defaultUrl = "";
    /**
     * True when the current intent carried a data URI; initBrowser uses it to limit cookie
     * sharing.
     */
    private boolean fromDeepLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The container is never created when the activity finishes early for a missing url
        if (browserContainer != null) {
            browserContainer.onDestroy();
        }
        browserContainer = null;
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name;
     * registration happens in onCreate.
     */
    public void onEventMainThread(LoginSuccessEvent loginSuccessEvent) {
        browserContainer.handleLoginSuccess();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            // For a data URI, url is only replaced when both the custom scheme and the "wap" host
            // match, and it is taken from the "url" query parameter.
            if (uri != null) {
                fromDeepLink = true;
                String scheme = uri.getScheme();
                if ("fentu".equalsIgnoreCase(scheme)) {
                    String host = uri.getHost();
                    if ("wap".equals(host)) {
                        url = uri.getQueryParameter("url");
                    }
                }
            } else {
                fromDeepLink = false;
                url = intent.getStringExtra("WAP");
                title = intent.getStringExtra("TITLE");
            }
            // An empty url shows a toast and finishes before initBrowser, so browserContainer
            // stays null in that case.
            if (TextUtils.isEmpty(url)) {
                ToastUtils.show("Url is null! ");
                finish();
                return;
            }
            initBrowser();
            // initBrowser runs first so the container exists and cookies are already set when the
            // page starts loading.
            browserContainer.getBrowserCore().loadUrl(url);
        }
    }

    private void initBrowser() {
        if (!TextUtils.isEmpty(title)) {
            mCommonTitle.setTitle(title);
        }
        if (null == browserContainer) {
            browserContainer = new BrowserContainer(this);
            addContentView(browserContainer);
            browserContainer.setOnReceiveTitleListener(new BrowserContainer.OnReceiveTitleListener() {
                @Override
                public void onReceivedTitle(String title) {
                    onTitleReceived(title);
                }
            });
            browserContainer.getBrowserCore().setHandleBackKeyEvent(true);
        }
        // Session cookies are only shared with urls supplied by the app itself or on the app's own server
        if (!fromDeepLink || TextUtils.equals(HttpUtilTools.getDomainName(url),
                HttpUtilTools.getDomainName(SessionManager.getUrl()))) {
            syncCookies(this, url);
        }
    }

    protected abstract void onTitleReceived(String title);

    /**
     * Copies every entry of the request layer's cookie map into the WebView CookieManager as
     * "name=value" for the given url, then flushes with CookieSyncManager. An empty url does
     * nothing.
     */
    public static void syncCookies(Context context, String url) {
        DebugLog.d("BaseBrowserActivity", "cookie url= " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, String> cookies = RequestManager.getCookiesMap(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String key : cookies.keySet()) {
            String value = cookies.get(key);
            cookieManager.setCookie(url, key + "=" + value);
        }
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // initBrowser sets the browser core to handle back keys. When the core reports a key as
        // consumed, the activity's default handling, such as finishing on back, is skipped.
        boolean ret = browserContainer.getBrowserCore().onKeyDown(keyCode, event);
        if (ret) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
