/*
 * Adapts the JSON-level upload callbacks into typed ones: a response whose integer "flag" is
 * positive is parsed with Gson into the configured result class and handed to the abstract
 * completion method, while everything else becomes an error code plus a message. Subclasses
 * implement only the three abstract methods, and the two JSONObject overrides route every reply
 * into them.
 */
package com.seltanor.common.upload.simple;

import android.text.TextUtils;

import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.google.gson.Gson;

import org.json.JSONObject;

public abstract class AbsSimpleUploadResultListener implements
        OnSimpleUploadListener {
    public static final String TAG = AbsSimpleUploadResultListener.class
            .getSimpleName();
    /**
     * Class handed to Gson for the success body; when it is null, every reply, even one with a
     * positive flag, is reported through the error path.
     */
    public Class<?> mResultClass;

    public AbsSimpleUploadResultListener(Class<?> clazz) {
        this.mResultClass = clazz;
    }

    /**
     * 获得一个解析后的实体类对象
     */
    private IRequestResult getRequestResult(String response,
            Class<?> resultClass) {
        // Returns null for an empty body or a null class; any parse or cast failure is logged and
        // also yields null, so a subclass can receive a null result on success.
        IRequestResult result = null;

        try {
            if (TextUtils.isEmpty(response) || resultClass == null) {
                return null;
            }
            Gson gson = new Gson();
            result = (IRequestResult) gson.fromJson(response, resultClass);
        } catch (Exception e) {
            DebugLog.d(TAG, "", e);
        }
        return result;
    }

    @Override
    public void onUploadComplete(int statusCode, JSONObject response) {
        if (response != null && response.has("flag")) {
            try {
                int flag = response.getInt("flag");
                // Example: {"flag":3} with a result class set goes to onUploadComplete(3, parsed
                // result), while {"flag":0} falls through to the error call below.
                if (flag > 0 && mResultClass != null) {
                    onUploadComplete(
                            flag,
                            (ISimpleUploadResult) getRequestResult(
                                    response.toString(), mResultClass));
                    return;
                }
            } catch (Exception e) {
                DebugLog.d(TAG, "", e);
                onUploadError(statusCode, "");
                return;
            }
        }
        // A null response or one without a flag goes to the JSONObject overload below, which turns
        // it into a code and a String message.
        onUploadError(statusCode, response);
    }

    @Override
    public void onUploadError(int statusCode, JSONObject response) {
        // The server's flag, when readable, replaces the HTTP status as the error code; otherwise
        // -200 is used, so a local failure reported as (0, null) arrives as -200.
        if (response != null && response.has("flag")) {
            try {
                onUploadError(response.getInt("flag"), "网络连接异常");
                return;
            } catch (Exception e) {
                DebugLog.d(TAG, "", e);
            }
        }
        onUploadError(-200, "网络连接异常");
    }

    /**
     * 上传成功回调
     * 
     * @param flag
     *            返回的flag，大于0
     * @param resutl
     *            解析后的结果对象
     */
    public abstract void onUploadComplete(int flag, ISimpleUploadResult resutl);

    /**
     * 上传失败回调
     * 
     * @param httpResponse
     *            返回的code
     * @param errorResponse
     *            错误信息
     */
    public abstract void onUploadError(int httpResponse, String errorResponse);

    /**
     * 上传进度回调
     * 
     * @param percent
     *            进度百分比
     */
    public abstract void onLoadProgress(int percent);
}
