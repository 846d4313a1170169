/*
 * OkHttp Dns implementation that resolves host names through Alibaba Cloud HTTPDNS and falls back
 * to the system resolver when no IP is available. getInstance creates one shared instance the
 * first time it is called.
 */
package com.seltanor.guadou.comm;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class OkHttpDns implements Dns {

    public static final Dns SYSTEM = Dns.SYSTEM;

    public static OkHttpDns instance = null;

    public static OkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpDns(context);
        }
        return instance;
    }

    public HttpDnsService httpdns;

    public OkHttpDns(Context context) {
        httpdns = HttpDns.getService(context, "YOUR_HTTPDNS_ACCOUNT_ID");
    }

    /**
     * getIpByHostAsync returns at once, with either a cached IP or null, while resolution
     * continues in the background; a host not yet cached therefore takes the system DNS path.
     */
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // 通过异步解析接口获取ip
        String ip = httpdns.getIpByHostAsync(hostname);
        // getAllByName parses the returned IP literal into an InetAddress without another DNS
        // query; a null result sends the lookup to Dns.SYSTEM instead.
        if (ip != null) {
            // 通过ip发起请求
            return Arrays.asList(InetAddress.getAllByName(ip));
        } else {
            // 未取到ip时使用系统DNS解析
            return SYSTEM.lookup(hostname);
        }
    }
}
