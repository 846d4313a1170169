/*
 * Describes a configurable HTTP request. Setters choose signing, encryption, priority, retries and
 * timeout, gzip, caching and extra headers, and a startRequest variant sends the request and
 * reports to a listener. The ordinary variants use OnRequestResultListener, while
 * startRequestExternal reports the raw string to an OnRequestExternalListener. Getters expose the
 * parameters, type, URL, listener and cache key, and unRegisterRequestListener detaches a result
 * listener.
 */
package com.seltanor.common.http.request;

import java.util.Map;

public interface IBusinessRequest extends IBaseRequest {

    void setNeedSignature(boolean needSignature);

    void setEncrytype(EncryptType type);

    void setPriority(SeltaNorPriority priority);

    void setRetryPolicy(int maxRetries, int timeOut);

    void setIsNeedGzip(boolean needGzip);

    void setIsNeedCache(boolean needCache);

    void addHeads(Map<String, String> headerMap);

    String startRequest(String apiUrl, OnRequestResultListener listener);

    String startRequest(String url, Map<String, String> params, OnRequestResultListener listener);

    String startRequest(int request_type, String apiUrl, Map<String, String> params, OnRequestResultListener listener);

    String startRequest(int request_type, String apiUrl, Map<String, String> params, boolean isAppendCommonParam, OnRequestResultListener listener);

    String startRequestExternal(int request_type, String apiUrl, Map<String, String> params, OnRequestExternalListener listener);

    Map<String, String> getParams();

    int getRequestType();

    String getUrl();

    OnRequestResultListener getRequestListener();

    void unRegisterRequestListener(OnRequestResultListener resultListener);

    String getCacheKey();
}
