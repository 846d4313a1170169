// Stand-in for the Aliyun HTTPDNS SDK: knows no address, so the caller falls back to the system DNS.
package com.alibaba.sdk.android.httpdns;

public class HttpDnsService {

    public String getIpByHostAsync(String host) {
        return null;
    }
}
