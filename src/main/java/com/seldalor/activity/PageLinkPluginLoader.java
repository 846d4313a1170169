/*
 * Loads a handler class from a dex file whose path is stored in preferences, then calls that
 * class's hooks by reflection before and after a page link is handled. reloadPlugin or loadDex
 * must succeed before either hook does anything; until then both return false. Each hook call
 * creates a new instance of the loaded class and passes it only the first extra parameter.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;
import com.seltanor.guadou.FentuApplication;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

public class PageLinkPluginLoader implements PageLinkHandler {
    public static final String TAG = "gt";
    public Context context;
    public Class pluginClass = null;

    /**
     * The holder class is initialised on the first call, which creates the single instance with
     * the application context.
     */
    public static PageLinkPluginLoader getInstance() {
        return PageLinkPluginLoader.InstanceHolder.instance;
    }

    public PageLinkPluginLoader() {
        context = FentuApplication.Companion.getInstance();
    }

    public boolean isDexAvailable() {
        // Once a class is loaded, this returns true even if the file is later removed. Otherwise
        // the stored path must be non-empty and must exist.
        if (pluginClass != null) {
            return true;
        }
        String path = PreferenceStore.getPreferences().getString("com.seltanor.fentuPAGE_LINK_DEX_FILENAME", "");
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public boolean isLoaded() {
        return pluginClass != null;
    }

    public void reloadPlugin() {
        loadDex(PreferenceStore.getPreferences().getString("com.seltanor.fentuPAGE_LINK_DEX_FILENAME", ""));
    }

    @Override
    public boolean handleBefore(Context context, String pageLink, Object... params) {
        if (null != pluginClass) {
            try {
                // The hook must be declared on the plugin class itself with exactly the parameters
                // (Context, String, Object).
                Method method = pluginClass.getDeclaredMethod("beforeHandle", Context.class, String.class, Object.class);
                Object r = null;
                // If the params are {a, b}, only a is passed; if none are given, null is passed.
                if (null != params && params.length > 0) {
                    r = method.invoke(pluginClass.newInstance(), context, pageLink, params[0]);
                } else {
                    r = method.invoke(pluginClass.newInstance(), context, pageLink, null);
                }
                if (null != r && r instanceof Boolean) {
                    return (boolean) r;
                }
            } catch (Exception e) {
            }
        }
        // Returned when no plugin is loaded, the hook is missing or throws, or the result is not a
        // Boolean.
        return false;
    }

    @Override
    public boolean handleAfter(Context context, String pageLink, Object... params) {
        if (null != pluginClass) {
            try {
                Method method = pluginClass.getDeclaredMethod("afterHandle", Context.class, String.class, Object.class);
                Object r = null;
                if (null != params && params.length > 0) {
                    r = method.invoke(pluginClass.newInstance(), context, pageLink, params[0]);
                } else {
                    r = method.invoke(pluginClass.newInstance(), context, pageLink, null);
                }
                if (null != r && r instanceof Boolean) {
                    return (boolean) r;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    public final void loadDex(String filename) {
        File file_ = new File(filename);
        // A missing file returns early and keeps any class that was already loaded.
        if (!file_.exists()) {
            return;
        }
        File pluginPath_ = context.getDir("plugin", Context.MODE_PRIVATE);
        // The app's class loader is the parent, so the plugin can see app classes. Optimised
        // output goes to the private "plugin" directory.
        DexClassLoader classLoader = new DexClassLoader(filename, pluginPath_.getAbsolutePath(), null, context.getClassLoader());
        try {
            // If loading fails, pluginClass keeps its previous value.
            pluginClass = classLoader.loadClass("activity.seldalor.com.pagelinkplugin.BeforePagelinkHandler");
        } catch (Exception e) {
            DebugLog.d(TAG, "加载类出错");
        }
    }

    private static class InstanceHolder {
        public static PageLinkPluginLoader instance = new PageLinkPluginLoader();
    }
}
