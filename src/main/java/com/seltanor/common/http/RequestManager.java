/*
 * Static entry point that the rest of the program calls for HTTP setup, cookies, cached responses
 * and cached images. Configuration setters pass straight through to HttpGlobleFactory. Three
 * static maps hold the shared request, cookie and CDN parameters by reference, so later changes to
 * a caller's map are seen here. Cookie calls go to the CookieHelper singleton, which reads
 * mBaseCookieParams on every getCookies, so base cookies set after it exists still reach the
 * cookie string. Requests made with a group flag are registered in RequestGroupManager, which is
 * what lets cancelRequestByTag reach them, and cached JSON is turned into IRequestResult beans
 * with Gson.
 */
package com.seltanor.common.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.seltanor.common.cache.BitmapCacheManager;
import com.seltanor.common.http.cookie.CookieHelper;
import com.seltanor.common.http.group.GroupInRequest;
import com.seltanor.common.http.group.RequestGroupManager;
import com.seltanor.common.http.image.IImageRequest;
import com.seltanor.common.http.image.ImageLoaderConfig;
import com.seltanor.common.http.image.ImageRequestImp;
import com.seltanor.common.http.request.BusinessRequestImp;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求控制器
 */
public class RequestManager {

    public static final String TAG = "RequestManager";

    /**
     * Shared request parameters stored by setBaseParms or initRequest; null until one of them
     * runs, and getBaseParams then returns null.
     */
    public static Map<String, String> mBaseRequestParams;

    /**
     * Base cookies stored by setBaseCookie; CookieHelper merges them over saved cookies when it is
     * built and on every getCookies, so on a shared name the base value wins.
     */
    public static Map<String, String> mBaseCookieParams;

    /**
     * CDN parameters kept only for callers of getCdnBaseParams; null until setCdnBaseParams runs.
     */
    public static Map<String, String> mCdnBaseParams;

    /**
     * webp 只在 API 17 及以上且开启时使用
     */
    public static boolean canUseWebP() {
        // Both the global WebP switch and API level 17 or higher are needed; on API 16 this
        // returns false even with WebP turned on.
        if (HttpGlobleFactory.getNeedWebP() && Build.VERSION.SDK_INT >= 17) {
            return true;
        }
        return false;

    }

    /**
     * 通过tag取消正在进行的请求
     * 
     * @param tagName 请求标志
     */
    public static void cancelRequestByTag(String tagName) {
        RequestGroupManager.getInstance().cancelRequestsByTag(tagName);
    }

    /**
     * 清楚所有Cookie
     * 
     * @param context
     */
    public static void clearCookies(Context context) {
        CookieHelper.getCookieHelper(context).clearCookies();
    }

    public static String getAllCookies(Context context) {
        return CookieHelper.getCookieHelper(context).getCookies();
    }

    /**
     * 获取baseCookie
     * 
     * @return
     */
    public static Map<String, String> getBaseCookie() {
        return mBaseCookieParams;
    }

    public static Map<String, String> getBaseParams() {
        return mBaseRequestParams;
    }

    /**
     * 手动获取图片cache，不会从网络获取
     * 
     * @param url
     * @return
     */
    public static Bitmap getCacheBitmap(String url) {
        try {
            // Lookup order is memory cache first, then the image loader's disk cache; nothing is
            // fetched from the network.
            Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(url);
            if (bitmap != null) {
                return bitmap;
            }
            File disk = ImageLoader.getInstance().getDiskCache().get(url);
            if (disk != null && disk.exists()) {
                // A file that fails to decode yields null, so a corrupt disk entry gives null here
                // even though isBitmapCached reports it as cached.
                bitmap = BitmapFactory.decodeFile(disk.getAbsolutePath());
                if (bitmap != null) {
                    // A decoded disk hit is put into the memory cache so the next call for the
                    // same url returns at the first step.
                    BitmapCacheManager.getInstance().addBitmap(url, bitmap);
                    return bitmap;
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 提供基本地址，获取缓存实体
     * 
     * @param url 网址
     * @param cls javabean Class
     * @return
     */
    public static IRequestResult getCacheEntity(String url, Class<?> cls) {
        // Defaults ignoreHeader to true; the three-argument overload does the parsing.
        return getCacheEntity(url, true, cls);
    }

    /**
     * http缓存的数据
     * 
     * @param url
     * @return
     */
    public static String getCacheResult(String url) {
        try {
            Cache.Entry entry = HttpGlobleFactory.getCacheEntity(url);
            if (entry == null) {
                return null;
            }
            String data = new String(entry.data, "UTF-8");
            // The ttl minus the current time is computed only for the log; an entry past its ttl
            // is still returned. Example: ttl 1000 and current time 1500 log a gap of -500 and the
            // data still comes back.
            long time = entry.ttl;
            long current = System.currentTimeMillis();
            long gap = time - current;
            DebugLog.d(TAG, "ttl = " + time + " systemTime = " + current + " timeGap = " + gap);
            return data;
        } catch (Exception e) {
            DebugLog.w(TAG, "", e);
        }
        return null;
    }

    /** 获取请求地址公参 **/
    public static Map<String, String> getCdnBaseParams() {
        return mCdnBaseParams;
    }

    /**
     * 获取平台的cookie
     * 
     * @param context
     * @return
     */
    public static Map<String, String> getCookiesMap(Context context) {
        return CookieHelper.getCookieHelper(context).getCookieMap();
    }

    /**
     * 根据字符串和class返回实体
     * 
     * @param jsonStr
     * @param cls
     * @return
     */
    public static IRequestResult getEntityFromJson(String jsonStr, Class<?> cls) {
        IRequestResult data = null;
        try {
            DebugLog.w(TAG, "getEntityFromJson jsonStr = " + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                // Null or empty input gives null without calling Gson; a parse error, or a cls
                // whose instances are not IRequestResult, is caught and also gives null.
                data = (IRequestResult) new Gson().fromJson(jsonStr, cls);
            }
        } catch (Exception e) {
            DebugLog.w(TAG, "", e);
        }
        return data;
    }

    /** 获取http缓存路径 **/
    public static String getHttpCacheDir(Context context) {
        return HttpGlobleFactory.getHttpCacheDir();
    }

    /**
     * 获取图片请求接口
     * 
     * @return 图片请求接口
     */
    public static IImageRequest getImageRequest(Context context) {

        // Untagged image request: it is not registered with RequestGroupManager, so
        // cancelRequestByTag cannot reach it.
        return new ImageRequestImp();
    }

    public static String getKey(String url, Map<String, String> param) {
        return HttpGlobleFactory.getKey(url, param);
    }

    public static boolean getNeedSignature() {
        return HttpGlobleFactory.getNeedSignature();
    }

    public static String getPicCacheDir() {
        return HttpGlobleFactory.getPicCacheDir();
    }

    /**
     * 获取请求接口
     * 
     * @param context
     * @return
     */
    public static IBusinessRequest getRequest(Context context) {

        // The application context is passed, not the caller's; like the untagged image request,
        // this one is not registered for tag cancelling.
        return new BusinessRequestImp(context.getApplicationContext());
    }

    /**
     * 初始化图片控件
     * 
     * @param builder
     */
    public static void initImageRequest(ImageLoaderConfig.Builder builder) {
        ImageLoaderConfig config = new ImageLoaderConfig(builder);
        // The config is initialised with the builder's own context, so builder.mContext must be
        // set before this call.
        config.init(builder.mContext);
    }

    /**
     * 设置基础参数并初始化请求队列
     * 
     * @param params
     * @param context
     */
    public static void initRequest(Map<String, String> params, Context context) {
        setBaseParms(params);
        // Base params are stored first; this call is made only for its effect and the returned
        // queue is discarded.
        HttpGlobleFactory.getRequestQueue(context);
    }

    public static boolean isBitmapCached(String url) {

        if (BitmapCacheManager.getInstance().getBitmap(url) != null) {
            return true;
        }

        // Only checks existence: a disk file counts as cached without being decoded, unlike in
        // getCacheBitmap.
        File disk = ImageLoader.getInstance().getDiskCache().get(url);

        if (disk != null && disk.exists()) {

            return true;

        }

        return false;
    }

    /**
     * 请求是否正在进行中
     * 
     * @param tagName 请求
     * @return
     */
    public static boolean isRequesting(String tagName) {
        return GroupInRequest.getInstance().hasRequest(tagName);
    }

    /**
     * 删除指定的图片的磁盘缓存
     * 
     * @param url
     */
    public static void removeCacheBitmap(String url) {

        // Only the disk entry is removed; a copy already held in memory by BitmapCacheManager
        // stays, and getCacheBitmap can still return it.
        ImageLoader.getInstance().getDiskCache().remove(url);

    }

    /**
     * 保存Cookies
     * 
     * @param context
     * @param cookie
     */
    public static void setAllCooKies(Context context, String cookie) {

        CookieHelper.getCookieHelper(context).saveCookies(cookie);

    }

    public static void setBaseCookie(Map<String, String> baseCookieMap, Context context) {
        // The map is kept by reference and the context is not used; CookieHelper picks the map up
        // on its next getCookies.
        mBaseCookieParams = baseCookieMap;
    }

    /**
     * 设置基本参数
     * 
     * @param params
     */
    public static void setBaseParms(Map<String, String> params) {
        mBaseRequestParams = params;
    }

    /** 设置地址录基本公参 **/
    public static void setCdnBaseParams(Map<String, String> params) {
        mCdnBaseParams = params;
    }

    /** 部署环境变量设置 **/
    public static void setDeployFlag(boolean isDeploy) {
        HttpGlobleFactory.setDeployFlag(isDeploy);
    }

    public static void setNeedGzip(boolean needGzip) {
        HttpGlobleFactory.setNeedGzip(needGzip);
    }

    public static void setNeedSignature(boolean needSignature) {
        HttpGlobleFactory.setNeedSignature(needSignature);
    }

    public static void setNeedWebP(boolean needWebP) {
        HttpGlobleFactory.setNeedWebP(needWebP);
    }

    /**
     * 设置请求分发器线程数
     * 
     * @param size
     */
    public static void setRequestThreadPoolSize(int size) {
        HttpGlobleFactory.setThreadPoolSize(size);
    }

    public static void setRetryTimes(int times) {
        HttpGlobleFactory.setRetryTimes(times);
    }

    /**
     * 超时时间
     * 
     * @param mills 毫秒
     */
    public static void setTimeOutMs(int mills) {
        HttpGlobleFactory.setDefaultTimeoutMs(mills);
    }

    public static IRequestResult getCacheEntity(String url, boolean ignoreHeader, Class<?> cls) {
        IRequestResult data = null;
        try {
            Cache.Entry entry = HttpGlobleFactory.getCacheEntity(url, ignoreHeader);
            if (entry == null) {
                return null;
            }
            String result = new String(entry.data, "UTF-8");
            // The entry must parse as a JSON object; a JSON array or plain text throws, is logged,
            // and null is returned. The object is serialised again before Gson reads it.
            JSONObject object = new JSONObject(result);
            DebugLog.w(TAG, "result = " + object);
            // With a null cls the entry is still read and logged, but null is returned.
            if (cls != null) {
                data = (IRequestResult) new Gson().fromJson(object.toString(), cls);
            }
        } catch (Exception e) {
            DebugLog.w(TAG, "", e);
        }
        return data;
    }

    /**
     * 获取图片请求接口 ,需要标志，控制图片的请求
     * 
     * @param context
     * @param groupFlag
     * @return
     */
    public static IImageRequest getImageRequest(Context context, String groupFlag) {
        ImageRequestImp imageRequest = new ImageRequestImp();
        // Registered under groupFlag so that cancelRequestByTag(groupFlag) can cancel it along
        // with the rest of its group.
        RequestGroupManager.getInstance().addRequestByTag(groupFlag, imageRequest);
        return imageRequest;
    }

    public static String getKey(String url, Map<String, String> param, boolean ignoreRespHeader) {
        return HttpGlobleFactory.getKey(url, param, ignoreRespHeader);
    }

    /**
     * 获取请求接口 标示可以控制请求
     * 
     * @param context
     * @param groupFlag
     * @return
     */
    public static IBusinessRequest getRequest(Context context, String groupFlag) {
        // The tag is handed to the request itself as well as being registered with
        // RequestGroupManager below.
        BusinessRequestImp businessRequest = new BusinessRequestImp(context.getApplicationContext(), groupFlag);
        RequestGroupManager.getInstance().addRequestByTag(groupFlag, businessRequest);
        return businessRequest;
    }

    /**
     * 获取cache实体
     * 
     * @param url
     * @param param
     * @param cls
     * @return
     */
    public static IRequestResult getCacheEntity(String url, Map<String, String> param, Class<?> cls) {
        // The key built from url and params is used as the url of the two-argument overload, so
        // the lookup runs with ignoreHeader true.
        return getCacheEntity(getKey(url, param), cls);
    }

    /**
     * 提供详细地址，获取缓存实体
     * 
     * @param url 地址
     * @param param 请求参数
     * @param isSaveFile 是否保留文件名
     * @param cls javabean Class
     * @return
     */
    public static IRequestResult getCacheEntity(String url, Map<String, String> param, boolean isSaveFile, Class<?> cls) {
        // isSaveFile is passed as getKey's third argument, named ignoreRespHeader there; the
        // resulting key is then looked up with ignoreHeader true.
        return getCacheEntity(getKey(url, param, isSaveFile), cls);
    }
}
