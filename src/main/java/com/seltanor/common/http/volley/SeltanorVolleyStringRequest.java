/*
 * A Volley request that sends form parameters and returns the response as a string. On the way
 * out, it merges custom headers with the app's stored cookies and an optional gzip request. It
 * takes its body, cache key and default retry policy from HttpGlobleFactory. On the way back, it
 * saves each Set-Cookie header through RequestManager, inflates a gzip body, and decodes the bytes
 * with the response charset. Volley then hands the string to the listener.
 */
package com.seltanor.common.http.volley;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.seltanor.common.http.HttpGlobleFactory;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.SeltaNorPriority;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class SeltanorVolleyStringRequest extends Request<String> {

    public Context mContext;
    public Map<String, String> mParams;
    public Response.Listener<String> mListener;
    public SeltaNorPriority mPriority = SeltaNorPriority.NORMAL;
    public boolean mGzipFlag;
    /**
     * Custom headers gathered by addHeads. A later value for the same name replaces the earlier
     * one.
     */
    public Map<String, String> mHeads = new HashMap<String, String>();

    public SeltanorVolleyStringRequest(Context context, int method, String url, Map<String, String> params,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mContext = context;
        mParams = params;
        mListener = listener;
        // Timeout and retry count come from HttpGlobleFactory. With a backoff multiplier of 1.0,
        // Volley doubles the timeout on each retry, so 5000 ms becomes 10000 ms and then 20000 ms.
        setRetryPolicy(new DefaultRetryPolicy(HttpGlobleFactory.getDefaultTimeOutMs(), HttpGlobleFactory.getRetryTimes(), 1.0F));
    }

    public void setPriority(SeltaNorPriority priority) {
        mPriority = priority;
    }

    public void setGzipFlag(boolean gzipFlag) {
        mGzipFlag = gzipFlag;
    }

    public void addHeads(Map<String, String> heads) {
        mHeads.putAll(heads);
    }

    @Override
    public Priority getPriority() {
        // Maps by constant name, so each SeltaNorPriority name must match a Volley Priority
        // constant. Any other name throws IllegalArgumentException.
        return Priority.valueOf(mPriority.name());
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built each time, so the Cookie and gzip entries never enter mHeads. Those
        // two entries replace any custom header with the same name.
        Map<String, String> headers = new HashMap<String, String>(mHeads);
        // Cookies are read when the headers are built, not when the request is created. An empty
        // cookie string adds no header.
        String cookie = RequestManager.getAllCookies(mContext);
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        // This only asks for gzip. Decoding depends on the server's Content-Encoding, which
        // parseNetworkResponse checks.
        if (mGzipFlag) {
            headers.put("Accept-Encoding", "gzip");
        }
        return headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return HttpGlobleFactory.getBody(mParams);
    }

    @Override
    public String getCacheKey() {
        // The key is built from both the URL and the parameters, so requests to one URL with
        // different parameters get different keys.
        return HttpGlobleFactory.getKey(getUrl(), mParams, false);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            if (response.allHeaders != null) {
                for (Header header : response.allHeaders) {
                    // Header names are compared without regard to case, and RequestManager
                    // receives each Set-Cookie value in turn.
                    if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                        RequestManager.setAllCooKies(mContext, header.getValue());
                    }
                }
            }
            byte[] data = response.data;
            // Only a gzip Content-Encoding is inflated. Any other body is decoded as received.
            if ("gzip".equalsIgnoreCase(response.headers.get("Content-Encoding"))) {
                InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                // Copies the inflated stream 1 KB at a time until read returns -1 at its end.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                data = out.toByteArray();
            }
            // The charset comes from Content-Type, for example charset=utf-8. Without one,
            // HttpGlobleFactory.DEFAULT_PARAMS_ENCODING is used.
            String parsed = new String(data, HttpHeaderParser.parseCharset(response.headers, HttpGlobleFactory.DEFAULT_PARAMS_ENCODING));
            // The response's cache headers decide whether Volley may store and reuse this string.
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, such as a corrupt gzip stream or an unknown charset, becomes a
            // ParseError for the error listener. Cookies read before the failure are already
            // saved.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        // Volley delivers on the main thread by default. Without a listener the string is dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
