// Stand-in for the JD Kepler SDK: the JD app is not installed, reported as status 3 to the caller's action.
package com.kepler.jd.login;

import android.content.Context;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {
    private static final KeplerApiManager INSTANCE = new KeplerApiManager();
    private Context context;

    public static KeplerApiManager getWebViewService() {
        return INSTANCE;
    }

    public static void asyncInitSdk(Context appContext) {
        INSTANCE.context = appContext.getApplicationContext();
    }

    public Context getApplicatonContext() {
        return context;
    }

    public void openAppWebViewPage(Context context, String url, KeplerAttachParameter parameter, OpenAppAction action) {
        this.context = context.getApplicationContext();
        action.onStatus(3, "JD app not installed");
    }
}
