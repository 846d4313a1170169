/*
 * Posts one local file, plus optional form fields, as a multipart request through UploadClient and
 * turns the server's JSON reply into OnSimpleUploadListener calls. Each upload call first stores
 * its arguments in the fields through initParams, then builds RequestParams, adds any stored
 * cookies as a header, and posts with the shared handler mUploadResutHandler. That handler reads
 * mUploadListener when each callback fires, so callbacks go to whichever listener the latest
 * upload call stored. The client is created once per instance, and cancelUpload cancels requests
 * tied to the application context.
 */
package com.seltanor.common.upload.simple;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.http.cookie.CookieHelper;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.UploadClient;
import com.seldalor.activity.UploadResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 简单的仅上传文件使用实体类
 */
public class SimpleUploadImp implements ISimpleUpload {
    public static final String TAG = SimpleUploadImp.class
            .getSimpleName();
    public String mUrl; // 上传的URL地址
    public String mFilePath; // 本地文件路径
    public String mFileKey; // 上传的文件字段键
    public String mMimeType; // 上传的MIME类型
    public Map<String, String> mParams; // POST传输的数据
    public Context mContext; // 应用级上下文，避免内存泄露
    public OnSimpleUploadListener mUploadListener; // 回调接口
    public UploadClient mUploadClient; // 上传HTTP处理类

    public SimpleUploadImp(Context context) {
        this.mContext = context.getApplicationContext();
        this.mUploadClient = new UploadClient();
    }

    @Override
    public void cancelUpload() {
        mUploadClient.cancelRequests(mContext, false);
    }

    /**
     * 初始化参数
     * 
     * @param url
     *            上传的URL地址
     * @param filePath
     *            本地文件路径
     * @param mimeType
     *            上传的MIME类型
     * @param fileKey
     *            文件字段键名
     * @param params
     *            POST传输数据
     * @param listener
     *            上传的回调监听
     */
    public void initParams(String url, String filePath,
            Map<String, String> params, String fileKey, String mimeType,
            OnSimpleUploadListener listener) {
        // Only stores the values; nothing is checked and no request starts here, but the response
        // handler depends on mUploadListener being set by this call.
        this.mUrl = url;
        this.mFilePath = filePath;
        this.mFileKey = fileKey;
        this.mMimeType = mimeType;
        this.mParams = params;
        this.mUploadListener = listener;
    }

    @Override
    public void upload(String url, String filePath, String fileKey,
            String mimeType) {
        // Passes a null listener, so the outcome of this upload is only logged.
        upload(url, filePath, fileKey, mimeType, null);
    }

    @Override
    public void upload(String url, String filePath, String fileKey,
            String mimeType, OnSimpleUploadListener listener) {
        upload(url, filePath, null, fileKey, mimeType, listener);
    }

    @Override
    public void upload(String url, String filePath, Map<String, String> params,
            String fileKey, String mimeType, OnSimpleUploadListener listener) {
        initParams(url, filePath, params, fileKey, mimeType, listener);
        // Null params gives an empty RequestParams; otherwise each map entry becomes a form field
        // alongside the file.
        RequestParams requestParams = (params == null) ? new RequestParams()
                : new RequestParams(params);
        // The file part is sent under the fixed field name FILES.
        File file = new File(filePath);

        try {
            // put throws if the file cannot be opened. The error is logged, reported to the
            // listener, and no request is posted.
            requestParams.put("FILES", file);
        } catch (Exception e) {
            DebugLog.w(TAG, "", e);
            // Status 0 with a null body marks a local failure before any request was posted.
            if (mUploadListener != null)
                mUploadListener.onUploadError(0, null);
            return;
        }

        // The cookie header is added only when CookieHelper returns a non-empty string.
        String cookie = CookieHelper.getCookieHelper(mContext).getCookies();
        if (!TextUtils.isEmpty(cookie)) {
            mUploadClient.addHeader("Cookie", cookie);
        }

        DebugLog.d(TAG, "url = " + url);
        DebugLog.d(TAG, "params = " + requestParams);

        // The call returns at once; results arrive later through mUploadResutHandler.
        mUploadClient.post(url, requestParams, mUploadResutHandler);
    }

    public UploadResponseHandler mUploadResutHandler = new UploadResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers,
                Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            DebugLog.d(TAG, "onFailure | statusCode = " + statusCode
                    + " errorResponse = " + " errorResponse " + " throwable = "
                    + throwable);
            // Forwards the HTTP status and whatever JSON error body the client parsed, which may
            // be null.
            if (mUploadListener != null)
                mUploadListener.onUploadError(statusCode, errorResponse);
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
            DebugLog.w(TAG, "onProgress | bytesWritten = " + bytesWritten
                    + " totalSize = " + totalSize);
            super.onProgress(bytesWritten, totalSize);
            // Example: 512 of 2048 bytes written gives 25; any value above 100 is not passed on.
            int percent = (int) (((double) bytesWritten * 1.0 * 100) / (double) totalSize);
            if (percent <= 100 && mUploadListener != null)
                mUploadListener.onLoadProgress(percent);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                JSONObject response) {
            DebugLog.w(TAG, "response = " + response);
            // 上传时可以不传回调接口
            if (mUploadListener != null) {
                try {
                    // A reply without an integer flag throws JSONException and is reported as -200
                    // with no body.
                    int flag = response.getInt("flag");
                    DebugLog.w(TAG, "flag = " + flag);

                    // Success needs both HTTP 200 and a positive flag; for example, 200 with flag
                    // 0 goes to onUploadError together with the body.
                    if (statusCode == 200 && flag > 0) {
                        mUploadListener.onUploadComplete(statusCode, response);
                    } else {
                        mUploadListener.onUploadError(statusCode, response);
                    }
                } catch (JSONException e) {
                    DebugLog.w(TAG, "", e);
                    // 不是有正常的包结构返回。
                    mUploadListener.onUploadError(-200, null);
                }
            }
            // The superclass callback runs only after the listener has been notified.
            super.onSuccess(statusCode, headers, response);
        }
    };
}
