/*
 * Builds, sends and reports one Volley string request on behalf of a caller-supplied
 * OnRequestResultListener. The setters store options in fields. startRequest reads those fields
 * when it builds the request, so they must be set before it is called. It merges the common base
 * params with the caller's params, then either encodes them into the query string (GET) or sends
 * them as request params, optionally after adding a signature to the URL. Each started request is
 * registered in GroupInRequest under a timestamp tag. Both callbacks unregister it and then null
 * mListener, so a result reaches the listener at most once.
 */
package com.seltanor.common.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.HttpGlobleFactory;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.deploy.HttpDeploy;
import com.seltanor.common.http.group.GroupInRequest;
import com.seltanor.common.http.group.RequestGroupManager;
import com.seltanor.common.http.volley.SeltanorVolleyStringRequest;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.EncrypUtil;
import com.seltanor.common.tools.HttpUtilTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class BusinessRequestImp implements IBusinessRequest {

    public static final String TAG = BusinessRequestImp.class.getSimpleName();

    /**
     * Query parameter names that getSignatureUrl appends to the URL: the random nonce and the
     * uppercased MD5 signature.
     */
    public final static String SECURITY_NONSTR = "_security_nonstr";
    public final static String SECURITY_SIGN = "_security_sign";

    public Context mContext;
    public SeltanorVolleyStringRequest mStringRequest;
    public EncryptType mEncryptType = EncryptType.ENCRYPT_NULL;
    public SeltaNorPriority mPriority = SeltaNorPriority.NORMAL;
    public boolean mIsNeedCache = false;
    /**
     * The default is read from the global factory when the object is created; setNeedSignature
     * overrides it per request, and only the non-GET branch of startRequest consults it.
     */
    public boolean mNeedSignature = HttpGlobleFactory.getNeedSignature();
    public Map<String, String> mParams;
    public boolean mIsNeedGizp;
    public Map<String, String> mHeadMap;
    public OnRequestResultListener mListener;

    /**
     * Set by startRequest; mUrl keeps the URL as passed in, before any query string or signature
     * is appended.
     */
    public int mRequestType;
    public String mUrl;
    /**
     * Stays null unless setRetryPolicy is called, in which case Volley's default policy on the
     * request is left untouched.
     */
    public DefaultRetryPolicy mRetryPolicy;
    /**
     * Taken in startRequest and used only to log elapsed milliseconds in the callbacks.
     */
    public long mStartTime;

    /**
     * 请求分组标识
     */
    public String mRequestTag;

    /**
     * 部署处理
     */
    public HttpDeploy mHttpDeploy;

    public Response.Listener<String> mResponseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            try {
                DebugLog.d(TAG, "onResponse" + " | " + "response_time" + " = " + (System.currentTimeMillis() - mStartTime) + " " + "url" + " = " + mUrl);

                // Unregistering happens before parsing, so the registries are cleared even when
                // the body turns out not to be JSON.
                GroupInRequest.getInstance().removeByRequest(BusinessRequestImp.this);
                /**
                 * 移除请求
                 */
                if (!TextUtils.isEmpty(mRequestTag)) {
                    RequestGroupManager.getInstance().removeRequest(BusinessRequestImp.this);
                }

                String rawString = new String(response.getBytes(), "UTF-8");

                // Any body that is not a JSON object, such as an array or plain text, throws here
                // and lands in the catch below as a parse error.
                JSONObject resultObject = new JSONObject(rawString);
                DebugLog.w(TAG, "result = " + resultObject);
                if (mListener != null) {
                    mListener.onResult(resultObject);
                }
            } catch (Exception e) {
                if (mListener != null) {
                    // 解析出错
                    // 打印
                    String rawString = null;
                    try {
                        rawString = new String(response.getBytes(), "UTF-8");
                    } catch (UnsupportedEncodingException e2) {
                        DebugLog.w(TAG, "", e);
                    }

                    DebugLog.w(TAG, "parse error | rawString = " + rawString);

                    // The caller only receives code 70000007; the raw body goes to the log, not to
                    // the listener.
                    mListener.onError(70000007, "解析出错");
                }
                DebugLog.d(TAG, "", e);
            }
            // Nulling the listener after delivery means getRequestListener returns null afterwards
            // and any later callback is silent.
            mListener = null;
        }
    };
    public Response.ErrorListener mErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            DebugLog.d(TAG, "onErrorResponse" + " | " + "detailMsg" + " = " + error.getMessage());
            DebugLog.d(TAG, "onResponse" + " | " + "response_time" + " = " + (System.currentTimeMillis() - mStartTime) + " " + "url" + " = " + mUrl);


            GroupInRequest.getInstance().removeByRequest(BusinessRequestImp.this);
            /**
             * 移除请求
             */
            if (!TextUtils.isEmpty(mRequestTag)) {
                RequestGroupManager.getInstance().removeRequest(BusinessRequestImp.this);
            }

            if (mListener != null) {
                // Order matters: in Volley, NoConnectionError extends NetworkError, so it must be
                // tested first or a missing connection would be reported as 70000001.
                if (error instanceof ServerError) {
                    mListener.onError(70000006, "服务器异常");
                } else if (error instanceof TimeoutError) {
                    mListener.onError(70000004, "网络连接超时");
                } else if (error instanceof NoConnectionError) {
                    mListener.onError(70000002, "网络无连接，请稍后再试");
                } else if (error instanceof NetworkError) {
                    mListener.onError(70000001, "网络连接异常");
                } else if (error instanceof AuthFailureError) {
                    mListener.onError(70000005, "授权出错");
                } else {
                    mListener.onError(70000008, "其它异常");
                }
            }
            mListener = null;
        }
    };

    public BusinessRequestImp(Context context) {
        mContext = context;

        // The deploy helper exists only when the global deploy flag is on, and startRequest uses
        // it only behind the same canDeploy() check.
        if (canDeploy()) {
            mHttpDeploy = new HttpDeploy();
        }
    }

    public BusinessRequestImp(Context context, String beanTag) {
        mContext = context;
        // A non-empty tag makes both callbacks also remove this request from RequestGroupManager.
        mRequestTag = beanTag;

        if (canDeploy()) {
            mHttpDeploy = new HttpDeploy();
        }
    }


    public boolean canDeploy() {
        // Read fresh on every call rather than cached in a field.
        boolean deploy = HttpGlobleFactory.getDeployFlag();
        return deploy;
    }

    @Override
    public void setNeedSignature(boolean needSignature) {
        mNeedSignature = needSignature;
    }

    @Override
    public void setEncrytype(EncryptType type) {
        mEncryptType = type;
    }

    @Override
    public void setPriority(SeltaNorPriority priority) {
        mPriority = priority;
    }

    @Override
    public void setRetryPolicy(int maxRetries, int timeOut) {
        // Volley's constructor takes timeout first, then retries, then backoff multiplier. With a
        // multiplier of 1.0, Volley doubles the timeout on each retry, so (2, 5000) gives attempts
        // of 5000, 10000 and 20000 ms.
        mRetryPolicy = new DefaultRetryPolicy(timeOut, maxRetries, 1.0F);
    }

    @Override
    public void setIsNeedGzip(boolean needGzip) {
        mIsNeedGizp = needGzip;
    }

    @Override
    public void setIsNeedCache(boolean needCache) {
        mIsNeedCache = needCache;
    }

    @Override
    public void addHeads(Map<String, String> headerMap) {
        // Replaces any earlier map rather than merging; initRequestParams applies it only when it
        // is non-empty.
        mHeadMap = headerMap;
    }

    @Override
    public void cancelRequest() {
        // mStringRequest is assigned only by a startRequest call. Clearing the listener also
        // silences a response that Volley has already delivered.
        mStringRequest.cancel();
        mListener = null;
    }

    @Override
    public String startRequest(String apiUrl, OnRequestResultListener listener) {
        // Defaults to POST, no caller params, and common params appended.
        return startRequest(apiUrl, null, listener);
    }

    @Override
    public String startRequest(String url, Map<String, String> params, OnRequestResultListener listener) {
        return startRequest(Request.Method.POST, url, params, listener);
    }

    @Override
    public String startRequest(int request_type, String apiUrl, Map<String, String> params, OnRequestResultListener listener) {

        return startRequest(request_type, apiUrl, params, true, listener);

    }

    @Override
    public String startRequest(int request_type, String apiUrl, final Map<String, String> params, boolean isAppendCommonParam, final OnRequestResultListener listener) {

        DebugLog.d(TAG, "request_type = " + request_type + " , url:" + apiUrl);
        // The connectivity check runs only when a listener is given; on failure it returns an
        // empty tag and builds nothing.
        if (listener != null) {
            if (!Environment.getInstance(mContext).isNetworkAvailable(mContext)) {
                listener.onError(70000002, "网络无连接，请稍后再试");
                return "";
            }
        }

        mStartTime = System.currentTimeMillis();

        //保存数据
        this.mUrl = apiUrl;
        // These must be saved before signing, because getSignatureUrl reads mParams through
        // getParams().
        this.mListener = listener;
        this.mParams = params;
        this.mRequestType = request_type;

        // When the deploy helper claims the URL, "0" is returned and nothing is queued or
        // registered.
        if (canDeploy() && mHttpDeploy.handleDeploy(apiUrl, listener)) {
            return "0";
        }

        if (request_type == Request.Method.GET) {


            // Caller params are put after the base params, so a caller value wins on a shared key.
            Map<String, String> requestPamars = new HashMap<String, String>();
            Map<String, String> baseParams = RequestManager.getBaseParams();
            if (baseParams != null && isAppendCommonParam) {
                requestPamars.putAll(baseParams);
            }

            if (params != null && !params.isEmpty()) {
                requestPamars.putAll(params);
            }

            // For example, {a=1, b=x y} gives "a=1&b=x+y" (in HashMap order), so the URL becomes
            // url?a=1&b=x+y; an empty map adds no "?".
            String suffix = mapToUrlParams(requestPamars);

            if (!TextUtils.isEmpty(suffix)) {
                apiUrl = apiUrl + "?" + suffix;
            }

            // Params are passed as null because they are already in the URL.
            mStringRequest = new SeltanorVolleyStringRequest(mContext, request_type, apiUrl.trim(), null, mResponseListener, mErrorListener);

            if (mRetryPolicy != null) {
                mStringRequest.setRetryPolicy(mRetryPolicy);
            }
            DebugLog.d(TAG, "get_request url = " + apiUrl);

        } else {
            Map<String, String> requestParams = new HashMap<String, String>();

            // The signature covers all base params plus mParams even when isAppendCommonParam is
            // false.
            if (mNeedSignature) {
                apiUrl = getSignatureUrl(apiUrl);
            }

            Map<String, String> baseParams = RequestManager.getBaseParams();
            if (baseParams != null && isAppendCommonParam) {
                requestParams.putAll(baseParams);
            }
            if (params != null && !params.isEmpty()) {
                requestParams.putAll(params);
            }

            mStringRequest = new SeltanorVolleyStringRequest(mContext, request_type, apiUrl.trim(), requestParams, mResponseListener, mErrorListener);

            if (mRetryPolicy != null) {
                mStringRequest.setRetryPolicy(mRetryPolicy);
            }

            DebugLog.d(TAG, "post_request url = " + apiUrl);
            DebugLog.d(TAG, "params = " + requestParams);
        }

        // Applied after either branch, so GET and non-GET requests get the same priority, cache,
        // gzip and header settings.
        initRequestParams();

        if (listener != null) {
            // The listener sees this object before the request is queued.
            listener.onPreHandle(this);
        }

        HttpGlobleFactory.getRequestQueue(mContext).add(mStringRequest);

        // The tag is the current time in milliseconds, and it is both the registry key and the
        // return value.
        String tag_stringreq = String.valueOf(System.currentTimeMillis());

        GroupInRequest.getInstance().addRequest(tag_stringreq, this);

        return tag_stringreq;
    }

    @Override
    public String startRequestExternal(int request_type, final String apiUrl, final Map<String, String> params, final OnRequestExternalListener listener) {
        // Unlike startRequest, this skips the network check, base params, signing, deploy, retry
        // policy and initRequestParams. It delivers the raw string and never touches mListener or
        // RequestGroupManager.
        mStringRequest = new SeltanorVolleyStringRequest(mContext, request_type, apiUrl, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                GroupInRequest.getInstance().removeByRequest(BusinessRequestImp.this);
                if (listener != null) {
                    listener.onResult(response);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                GroupInRequest.getInstance().removeByRequest(BusinessRequestImp.this);
                if (listener != null) {
                    if (error instanceof ServerError) {
                        listener.onError(70000006, "服务器异常");
                    } else if (error instanceof TimeoutError) {
                        listener.onError(70000004, "网络连接超时");
                    } else if (error instanceof NoConnectionError) {
                        listener.onError(70000002, "网络无连接，请稍后再试");
                    } else if (error instanceof NetworkError) {
                        listener.onError(70000001, "网络连接异常");
                    } else if (error instanceof AuthFailureError) {
                        listener.onError(70000005, "授权出错");
                    } else {
                        listener.onError(70000008, "其它异常");
                    }
                }
            }
        });

        if (listener != null) {
            listener.onPreHandle(this);
        }

        DebugLog.d(TAG, "url = " + apiUrl);
        DebugLog.d(TAG, "params = " + params);

        HttpGlobleFactory.getRequestQueue(mContext).add(mStringRequest);

        String tag_stringreq = String.valueOf(System.currentTimeMillis());

        GroupInRequest.getInstance().addRequest(tag_stringreq, this);

        return tag_stringreq;
    }

    /**
     * 设置需要的请求参数
     */
    private void initRequestParams() {
        mStringRequest.setPriority(mPriority);
        mStringRequest.setShouldCache(mIsNeedCache);
        mStringRequest.setGzipFlag(mIsNeedGizp);
        if (mHeadMap != null && !mHeadMap.isEmpty()) {
            mStringRequest.addHeads(mHeadMap);
        }
    }

    /**
     * 加密内容
     *
     * @param content
     * @return String
     */
    private String encryptContent(String content) {
        // Empty or null content, or ENCRYPT_NULL, returns the input unchanged; any type other than
        // BASE64, such as ENCRYPT_MD5, yields an empty string.
        if (!TextUtils.isEmpty(content) && mEncryptType != EncryptType.ENCRYPT_NULL) {
            if (mEncryptType == EncryptType.ENCRYPT_BASE64) {
                content = HttpUtilTools.encryptBase64(content);
            } else {
                content = "";
            }
        }
        return content;
    }

    /**
     * 把map转化成url参数
     *
     * @param params
     * @return String
     */
    private String mapToUrlParams(Map<String, String> params) {
        // Both a null map and an empty map produce "".
        if (params == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        Object[] keyArrays = params.keySet().toArray();
        if (keyArrays != null && keyArrays.length > 0) {
            for (int i = 0; i < keyArrays.length; i++) {
                // Only values are URL-encoded, and keys are appended as they are; a null value
                // becomes "key=".
                builder.append(keyArrays[i]).append("=").append(getURLEncoderString(params.get(keyArrays[i])));
                if (i < keyArrays.length - 1) {
                    builder.append("&");
                }
            }
        }
        return builder.toString();
    }

    /**
     * 按UTF-8进行URL编码
     *
     * @param str
     * @return String
     */
    public static String getURLEncoderString(String str) {
        // Uses form encoding, so a space becomes "+" and "&" becomes "%26"; null returns "".
        String result = "";
        if (null == str) {
            return "";
        }
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取签名URL
     *
     * @param url
     * @return String
     */
    private String getSignatureUrl(String url) {
        Map<String, String> baseParams = RequestManager.getBaseParams();
        // Without base params, the URL is returned unchanged and no signature is added.
        if (baseParams != null) {
            // The same 10-character nonce goes into both the signed string and the URL, so the
            // signature can be checked against it.
            String randomKey = EncrypUtil.getRandomString(10);
            Map<String, String> baseMap = new HashMap<>(baseParams);
            baseMap.put(SECURITY_NONSTR, randomKey);

            Map<String, String> reqParams = getParams();
            if (reqParams != null) {
                // Caller params are added last, so they override a base param or the nonce on a
                // key clash.
                baseMap.putAll(reqParams);
            }

            // Sorting the keys makes the signature independent of map order: {b=2, a=1,
            // _security_nonstr=N} becomes "_security_nonstr=N&a=1&b=2", because "_" sorts before
            // lowercase letters.
            Map<String, String> mapSort = new TreeMap<String, String>(baseMap);
            Set<String> keysSet = mapSort.keySet();

            StringBuilder baseMd5builder = new StringBuilder();

            for (String key : keysSet) {
                baseMd5builder.append(key).append("=");
                String value = mapSort.get(key);
                if (value == null) {
                    value = "";
                }
                baseMd5builder.append(value).append("&");
            }

            // Dropping the trailing "&" leaves exactly one separator before "&key=".
            if (baseMd5builder.length() > 0 && baseMd5builder.toString().endsWith("&")) {
                baseMd5builder.deleteCharAt(baseMd5builder.length() - 1);
            }
            baseMd5builder.append("&key=").append(HttpGlobleFactory.getRequestKey(mContext));
            // Values are signed raw, not URL-encoded. The resulting URL is
            // url?_security_nonstr=N&_security_sign=HEX, where HEX is the MD5 digest uppercased.
            String secureSignValue = EncrypUtil.getMD5(baseMd5builder.toString());
            DebugLog.d(TAG, "Md5Value = " + secureSignValue);
            StringBuilder builder = new StringBuilder();
            builder.append(url).append("?").append(SECURITY_NONSTR).append("=").append(randomKey).append("&")
                    .append(SECURITY_SIGN).append("=").append(secureSignValue.toUpperCase());
            url = builder.toString();
        }
        return url;
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public int getRequestType() {
        return mRequestType;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public OnRequestResultListener getRequestListener() {
        return mListener;
    }

    @Override
    public void unRegisterRequestListener(OnRequestResultListener resultListener) {
        // The argument is ignored, and whatever listener is current gets cleared.
        mListener = null;
    }

    @Override
    public String getCacheKey() {
        // Requires a prior startRequest, because mStringRequest is built there.
        return mStringRequest.getCacheKey();
    }
}
