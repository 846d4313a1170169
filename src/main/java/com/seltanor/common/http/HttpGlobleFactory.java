/*
 * Process-wide, all-static HTTP settings and shared objects for a Volley-based stack.
 * getRequestQueue builds one queue on first call, sized from mThreadPoolSize. getCache builds one
 * disk cache and records its directory. Settings such as thread count, timeout, retries, gzip,
 * WebP and signature are plain static fields that callers set and read. getKey merges base and
 * per-call parameters, form-encodes them through getBody and appends them to the URL to form a
 * cache key.
 */
package com.seltanor.common.http;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.seltanor.common.http.volley.SeltanorVolly;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.EncrypUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络框架类
 * 
 */
public class HttpGlobleFactory {
	public static final String TAG = "HttpGlobleFactory";
	public static RequestQueue mBaseRequestQueue;
	public static String mPicCacheDir;
	public static Cache mCache;
	/**
	 * Shared monitor guarding creation of both the request queue and the disk cache.
	 */
	public static Object mlock = new Object();
	public static boolean mNeedSignature;
	public static boolean mDeployFlag = false;
	public static boolean mNeedWebP;
	/**
	 * 默认的线程池数
	 */
	public static int mThreadPoolSize = 5;
	public static String mHttpCacheDir;
	public static int DEFAULT_TIMEOUT_MS = 10000;
	public static int DEFAULT_RETRY_TIMES = 1;

	public static boolean mNeedGzip = false;

	/** 请求参数的字符编码 */
	public static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

	public static String mRequestKey;



	/**
	 * create base http queue
	 */
	public static RequestQueue createBaseHttpQueue(Context context) {
		if (context != null) {
			// Uses the application context so the queue does not hold the caller's context.
			return SeltanorVolly
					.newRequestQueue(context.getApplicationContext(),
							mThreadPoolSize);
		}
		return null;
	}

	/**
	 * 处理post请求参数
	 */
	public static byte[] encodeParameters(Map<String, String> params,
			String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			// Writes key=value& for each entry, including the last one. For example, {a:"x y"}
			// gives "a=x+y&", and a null or empty value gives "a=&".
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(),
						paramsEncoding));
				encodedParams.append('=');
				if (!TextUtils.isEmpty(entry.getValue())) {
					encodedParams.append(URLEncoder.encode(entry.getValue(),
							paramsEncoding));
				} else {
					encodedParams.append(URLEncoder.encode("", paramsEncoding));
				}
				encodedParams.append('&');
			}
			return encodedParams.toString().getBytes(paramsEncoding);
		} catch (UnsupportedEncodingException uee) {
			// Wraps the checked exception so callers need not handle it.
			throw new RuntimeException("Encoding not supported: "
					+ paramsEncoding, uee);
		}
	}

	public static byte[] getBody(Map<String, String> params)
			throws AuthFailureError {
		// A null or empty map gives a null body rather than an empty array.
		if (params != null && params.size() > 0) {
			return encodeParameters(params, DEFAULT_PARAMS_ENCODING);
		}
		return null;
	}

	public static Cache getCache(Context context) {
		if (mCache == null) {
			// The chosen directory sets the size: 10 MB under the app's external Downloads
			// directory, or 1 MB in internal cache when external storage is unavailable.
			synchronized (mlock) {
				File cacheDir = context
						.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
				if (cacheDir == null) {
					cacheDir = context.getCacheDir();
					mCache = new DiskBasedCache(cacheDir, 1024 * 1024);
				} else {
					mCache = new DiskBasedCache(cacheDir, 10 * 1024 * 1024);
				}
				// mHttpCacheDir is set only when the directory already exists, so getHttpCacheDir
				// can return null even after the cache is built.
				if (cacheDir != null && cacheDir.exists()) {
					mHttpCacheDir = cacheDir.getAbsolutePath();
				}
			}
		}
		return mCache;
	}

	public static Cache.Entry getCacheEntity(String key) {
		// Returns null until getCache has created the shared cache.
		if (mCache != null) {
			Cache.Entry entity = mCache.get(key);
			return entity;
		} else {
			return null;
		}
	}

	public static int getDefaultTimeOutMs() {
		return DEFAULT_TIMEOUT_MS;
	}

	public static boolean getDeployFlag() {
		return mDeployFlag;
	}

	public static String getHttpCacheDir() {
		return mHttpCacheDir;
	}

	public static String getKey(String url, Map<String, String> params) {
		// Includes RequestManager's base parameters by default.
		return getKey(url, params, true);
	}

	public static boolean getNeedSignature() {
		return mNeedSignature;
	}

	public static boolean getNeedWebP() {
		return mNeedWebP;
	}

	public static String getPicCacheDir() {
		return mPicCacheDir;
	}

	public static String getRequestKey(Context context) {
		// The first non-empty key is kept for the life of the process.
		if (TextUtils.isEmpty(mRequestKey)) {
			mRequestKey = EncrypUtil.getRequestKey(context);
		}
		return mRequestKey;
	}

	public static RequestQueue getRequestQueue(Context context) {
		if (mBaseRequestQueue == null) {
			synchronized (mlock) {
				if (mBaseRequestQueue == null) {
					// May return null when the first caller passes a null context, and a later
					// call then tries again.
					mBaseRequestQueue = createBaseHttpQueue(context);
				}
			}
		}
		return mBaseRequestQueue;
	}

	public static int getRetryTimes() {
		return DEFAULT_RETRY_TIMES;
	}

	public static boolean isNeedGzip() {
		return mNeedGzip;
	}

	public static void setDefaultTimeoutMs(int timeoutMs) {
		DEFAULT_TIMEOUT_MS = timeoutMs;
	}

	public static void setDeployFlag(boolean deployFlag) {
		mDeployFlag = deployFlag;
	}

	public static void setNeedGzip(boolean needGzip) {
		mNeedGzip = needGzip;
	}

	public static void setNeedSignature(boolean needSignature) {
		mNeedSignature = needSignature;
	}

	public static void setNeedWebP(boolean needWebP) {
		mNeedWebP = needWebP;
	}

	public static void setPicCacheDir(String picCacheDir) {
		mPicCacheDir = picCacheDir;
	}

	public static void setRetryTimes(int retryTimes) {
		DEFAULT_RETRY_TIMES = retryTimes;
	}

	public static void setThreadPoolSize(int threadPoolSize) {
		mThreadPoolSize = threadPoolSize;
	}

	public static String getKey(String url, Map<String, String> params,
			boolean isBaseParamsExist) {
		String cacheKey = "";
		try {
			Map<String, String> mParams = new HashMap<String, String>();
			// Base parameters go in first, so a per-call parameter with the same name overrides
			// the base value in the key.
			if (RequestManager.getBaseParams() != null && isBaseParamsExist) {
				mParams.putAll(RequestManager.getBaseParams());
			}
			if (params != null && !params.isEmpty()) {
				mParams.putAll(params);
			}
			byte[] rawBody = HttpGlobleFactory.getBody(mParams);
			// With no parameters at all, the key is just the URL.
			if (rawBody != null && rawBody.length >= 1) {
				try {
					cacheKey = url + new String(rawBody, DEFAULT_PARAMS_ENCODING);
				} catch (UnsupportedEncodingException e) {
					cacheKey = url;
					e.printStackTrace();
				}
			} else {
				cacheKey = url;
			}
			DebugLog.d(TAG, "cacheKey = " + cacheKey);
		} catch (Exception e) {
			// Any other failure is logged, and the key keeps its initial empty value.
			DebugLog.d(TAG, "", e);
		}
		return cacheKey;

	}

	public static Cache.Entry getCacheEntity(String key, boolean isGet) {
		// Behaves like getCacheEntity(String); isGet does not affect the lookup.
		if (mCache != null) {
			Cache.Entry entity = mCache.get(key);
			return entity;
		} else {
			return null;
		}
	}
}
