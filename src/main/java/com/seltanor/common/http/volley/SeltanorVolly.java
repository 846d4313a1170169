/*
 * Builds a Volley request queue from HttpGlobleFactory's shared cache, a HurlStack-backed network
 * and a caller-chosen number of network threads, and starts it before returning.
 */
package com.seltanor.common.http.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.seltanor.common.http.HttpGlobleFactory;

public class SeltanorVolly {

    public static RequestQueue newRequestQueue(Context context, int threadPoolSize) {
        RequestQueue queue = new RequestQueue(HttpGlobleFactory.getCache(context), new BasicNetwork(new HurlStack()), threadPoolSize);
        queue.start();
        return queue;
    }
}
