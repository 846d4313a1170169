/*
 * Receives app-open status codes and posts a StatusRunnable carrying this callback and the code to
 * the application's main handler.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seltanor.guadou.FentuApplication;
import com.kepler.jd.Listener.OpenAppAction;

public final class OpenAppCallback implements OpenAppAction {
    public final String target;
    public final Context context;
    public OpenAppCallback(Context context, String url) {
        this.context = context;
        this.target = url;
    }

    @Override
    public void onStatus(int code, String msg) {
        FentuApplication.instance.getMainHandler().post(new StatusRunnable(this, code));
    }
}
