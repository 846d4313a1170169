/*
 * Routes page-link URLs to screens. handleLink first tries dynamic routing, which is LinkRouter by
 * URL host and then the plugin's handleBefore. Next it asks LinkManager to classify the URL and
 * build an intent, and the plugin's handleAfter handles URLs that cannot be classified. A
 * successful start clears the wake-up data. getJumpIntent and openPageLink send any URL starting
 * with "http" to ComWebViewActivity with the URL in the "WAP" extra. The shared instance comes
 * from a holder class created on first getInstance call.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.seltanor.common.log.DebugLog;
import com.seltanor.fentu.pagelink.LinkManager;
import com.seltanor.fentu.pagelink.LinkType;
import com.seltanor.guadou.global.WakeUpDataKt;
import com.seldalor.browser.ComWebViewActivity;

public class PageLinkManager {

    /**
     * The instance is created when this class is first initialized, which happens on the first
     * getInstance call and is serialized by class initialization.
     */
    static class InstanceHolder {
        public static PageLinkManager instance = new PageLinkManager();

        public static PageLinkManager getInstance() {
            return InstanceHolder.instance;
        }
    }

    public PageLinkManager() {
    }

    public static PageLinkManager getInstance() {
        return InstanceHolder.getInstance();
    }



    public boolean handleLink(Context context, String url, Object... params) {

        DebugLog.i("PageLinkManager", "handleHaimiPageLink: " + url);

        // A throw from dynamic routing is logged, and handling continues with the normal path.
        try {
            boolean dynamicLink = tryDynamicLink(context, url, params);
            if (dynamicLink) {
                return true;
            }
        } catch (Exception e) {
            DebugLog.d("PageLinkManager", "动态配置协议处理出错");
        }
        // Checked only after dynamic routing, which itself returns false for a null context.
        if (context == null) {
            return false;
        }


        LinkType type = LinkManager.INSTANCE.parseUrlType(url);
        // For an unparsed URL, the plugin result is returned. Only if the
        // plugin throws does execution continue, with a null type.
        if (type == null) {
            try {
                return tryPluginLink(context, url, params);
            } catch (Exception e) {
                DebugLog.d("PageLinkManager", "动态配置协议处理出错");
            }
        }
        Intent intent = LinkManager.INSTANCE.getJumpIntent(context, url, type);
        // An intent with an explicit component is started directly; if the start throws, the code
        // goes on to the ACTION_VIEW attempt below.
        if (intent != null && intent.getComponent() != null) {
            try{
                context.startActivity(intent);
                // Wake-up data is cleared only after a successful start.
                if (WakeUpDataKt.isWakeUp()) {
                    WakeUpDataKt.setWakeUpData(null);
                    WakeUpDataKt.setWakeUp(false);
                }
                return true;
            } catch (Exception e) {
                Log.i("PageLinkManager", "Activity not found exception");
            }
        }

        // An ACTION_VIEW intent is started here, including one without a component, which the
        // system resolves by its data.
        if (intent != null && ("android.intent.action.VIEW").equals(intent.getAction())) {

            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Log.i("PageLinkManager", "Activity not found exception");
            }

        }

        // Returns true even when no intent was built or every start failed.
        return true;
    }


    public final boolean tryDynamicLink(Context context, String url, Object... params) {
        if (context != null && url != null) {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                // The routing decision uses only the URL's host.
                if (LinkRouter.canHandle(context, host)) {
                    LinkRouter.open(context, url);
                    return true;
                }
            } catch (Exception e) {
                DebugLog.d("PageLinkManager", "协议配置的跳转协议处理出错");
            }
            PageLinkPluginLoader pageLinkPluginLoader = PageLinkPluginLoader.getInstance();
            // The plugin is loaded on demand when its dex is available, and its answer then
            // becomes the result.
            if (pageLinkPluginLoader.isDexAvailable()) {
                if (!pageLinkPluginLoader.isLoaded()) {
                    pageLinkPluginLoader.reloadPlugin();
                }
                return pageLinkPluginLoader.handleBefore(context, url, params);
            }

            return false;
        }
        return false;

    }

    /**
     * Same loading as tryDynamicLink but asks handleAfter; false for a null context or URL or when
     * no dex is available.
     */
    public final boolean tryPluginLink(Context context, String url, Object... params) {
        if (context != null && url != null) {
            PageLinkPluginLoader pageLinkPluginLoader = PageLinkPluginLoader.getInstance();
            if (pageLinkPluginLoader.isDexAvailable()) {
                if (!pageLinkPluginLoader.isLoaded()) {
                    pageLinkPluginLoader.reloadPlugin();
                }
                return pageLinkPluginLoader.handleAfter(context, url, params);
            }
        }
        return false;
    }


    public Intent getJumpIntent(Context context, String url) {
        DebugLog.d("PageLinkManager", "getJumpIntent:" + url);
        // The "http" prefix also matches "https"; FLAG_ACTIVITY_NEW_TASK lets the intent be
        // started from a non-activity context.
        if (url.startsWith("http")) {
            Intent intent = new Intent(context, ComWebViewActivity.class);
            intent.putExtra("WAP", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } else {
            LinkType type = LinkManager.INSTANCE.parseUrlType(url);
            Intent intent = LinkManager.INSTANCE.getJumpIntent(context, url, type);
            return intent;
        }
    }

    public void openPageLink(Context context, String url) {
        DebugLog.d("PageLinkManager", "handlePageLink:" + url);

        if (url == null) {
            return;
        }
        if (url.startsWith("http")) {
            Intent intent = new Intent(context, ComWebViewActivity.class);
            intent.putExtra("WAP", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (WakeUpDataKt.isWakeUp()) {
                WakeUpDataKt.setWakeUpData(null);
                WakeUpDataKt.setWakeUp(false);
            }
        } else {
            // Non-http links go through handleLink with no params, and its result is ignored.
            handleLink(context, url);
        }
    }
}
