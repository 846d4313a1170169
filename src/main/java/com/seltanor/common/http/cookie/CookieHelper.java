/*
 * Keeps one in-memory map of cookie names to values, loaded from SharedPreferences when the
 * singleton is first built and merged with RequestManager's base cookies. saveCookies parses a
 * semicolon-separated cookie string into the map and writes the whole map back as one string built
 * by getCookies. The singleton is created lazily with double-checked locking on a volatile field,
 * and only the first caller's context is used.
 */
package com.seltanor.common.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Cookie 统一管理
 */

public class CookieHelper {
    public final static String COOKIE_PARH = "seltanor_http_cookie";

    public static volatile CookieHelper mInstance;

    public final static String SELTANOR_COOKIE = "seltanor_cookie";

    public static final String TAG = "CookieHelper";

    /**
     * 加上baseCookie
     */
    public Map<String, String> mSavedCookieMap = new HashMap<String, String>();

    public Context mContext;

    public SharedPreferences mSharedPreferences;

    /**
     * 需要放入BaseCookie
     */
    public CookieHelper(Context context) {
        mContext = context.getApplicationContext();
        // Private preferences file; the whole cookie set is stored under one key as a single
        // string.
        mSharedPreferences = mContext.getSharedPreferences(COOKIE_PARH, Context.MODE_PRIVATE);
        try {
            // An absent key reads as empty, which cookie2Map turns into an empty map.
            Map<String, String> cookieMap = cookie2Map(mSharedPreferences.getString(SELTANOR_COOKIE, ""));
            if (!cookieMap.isEmpty()) {
                mSavedCookieMap.putAll(cookieMap);
            }

            if (RequestManager.getBaseCookie() != null) { // 加上基本cookie
                // Base cookies go in after the stored ones, so on a shared name the base value
                // replaces the saved one.
                mSavedCookieMap.putAll(RequestManager.getBaseCookie());
            }
            // only cookie names are logged, values may hold session tokens
            DebugLog.d(TAG, "initCookieHelper | RequestManager.getBaseCookie() = "
                    + (RequestManager.getBaseCookie() == null ? null : RequestManager.getBaseCookie().keySet()));
            DebugLog.d(TAG, "initCookieHelper | RequestManager.mSavedCookieMap() = " + mSavedCookieMap.keySet());
        } catch (Exception e) {
            DebugLog.w(TAG, "", e);
        }

    }

    private Map<String, String> cookie2Map(String cookies) {
        DebugLog.w(TAG, "Cookie length = " + (cookies == null ? 0 : cookies.length()));

        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(cookies)) {
            try {
                // Example: "a=1; b=x=y; c" splits into "a=1", " b=x=y" and " c"; after trimming,
                // the split limit of 2 keeps "x=y" as b's value, and c is dropped because it has
                // no '='.
                String[] cks = cookies.split(";"); // 去处拼接的cookies
                if (cks != null && cks.length > 0) {
                    for (int i = 0; i < cks.length; i++) {
                        String cookie = cks[i].trim();
                        if (!TextUtils.isEmpty(cookie)) {
                            String[] cookChilds = cookie.split("=", 2);
                            if (cookChilds != null && cookChilds.length >= 2) {
                                // A repeated name keeps its last value.
                                map.put(cookChilds[0], cookChilds[1]);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.w(TAG, "", e);
            }
        }
        return map;
    }

    /**
     * 获取单例模式
     * 
     * @param context
     * @return
     */
    public static CookieHelper getCookieHelper(Context context) {
        if (mInstance == null) {
            // The volatile field makes a fully built instance visible to threads that skip the
            // lock; a later call with another context still gets the first instance.
            synchronized (CookieHelper.class) {
                if (mInstance == null) {
                    mInstance = new CookieHelper(context);
                }
            }
        }
        return mInstance;
    }

    public void clearCookies() {
        // Only the in-memory map is emptied; the string stored in SharedPreferences is left as it
        // was.
        mSavedCookieMap.clear();
    }

    /**
     * 根据key获取对应的cookie
     * 
     * @param key
     * @return
     */
    public String getCookie(String key) {
        return mSavedCookieMap.get(key);
    }

    public Map<String, String> getCookieMap() {
        return mSavedCookieMap;
    }

    /**
     * cookies，
     * 
     * @return cookies
     */
    public String getCookies() {
        StringBuilder builder = new StringBuilder();
        if (RequestManager.getBaseCookie() != null) { // 加上基本cookie
            // Base cookies are merged into the saved map itself, so they stay there and are
            // persisted by the next saveCookies.
            mSavedCookieMap.putAll(RequestManager.getBaseCookie());
        }
        for (String key : mSavedCookieMap.keySet()) {
            builder.append(key);
            builder.append("=");
            builder.append(mSavedCookieMap.get(key));
            // Each pair ends with ';' and follows HashMap order, so {a=1, b=2} may give
            // "a=1;b=2;"; cookie2Map reads this format back.
            builder.append(";");
        }
        return builder.toString();
    }

    /**
     * httpCookie
     * 
     * @param cookies
     */
    public void saveCookies(String cookies) {

        DebugLog.w(TAG, "Cookie length = " + (cookies == null ? 0 : cookies.length()));

        if (!TextUtils.isEmpty(cookies)) {
            // Null or empty input changes nothing. New values overwrite same-named ones, then the
            // merged map, base cookies included, is written synchronously with commit.
            mSavedCookieMap.putAll(cookie2Map(cookies));
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(SELTANOR_COOKIE, getCookies());
            editor.commit();
        }
    }

}
