// Stand-in for the XInstall SDK: install and wake-up data come only from what the intent carries.
package com.xinstall;

import android.content.Intent;
import android.net.Uri;

import com.xinstall.listener.XInstallAdapter;
import com.xinstall.listener.XWakeUpAdapter;
import com.xinstall.model.XAppData;

import java.util.HashMap;
import java.util.Map;

public class XInstall {

    /**
     * Always empty data here; XInstall fetches install parameters from its server.
     */
    public static void getInstallParam(XInstallAdapter adapter) {
        adapter.onInstall(new XAppData("", new HashMap<>()));
    }

    public static void getWakeUpParam(Intent intent, XWakeUpAdapter adapter) {
        if (adapter == null) {
            return;
        }
        Map<String, String> extra = new HashMap<>();
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null && uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                extra.put(key, uri.getQueryParameter(key));
            }
        }
        String channel = extra.remove("channelCode");
        adapter.onWakeUp(new XAppData(channel == null ? "" : channel, extra));
    }
}
