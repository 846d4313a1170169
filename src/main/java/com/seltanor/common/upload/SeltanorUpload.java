/*
 * Uploads a file as a form field named FILES to the upload URL held by SeltanorUploadManager,
 * handing the request to mUploadClient with mUploadResutHandler for the results. Each upload
 * stores its arguments through initParams, builds RequestParams from the extra parameters and
 * attaches any stored cookie. It then passes the URL, params and handler to mUploadClient.a. The
 * handler's overrides read mUploadListener, so responses are reported to whichever listener the
 * latest upload call set.
 */
package com.seltanor.common.upload;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.http.cookie.CookieHelper;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.Au;
import com.seldalor.activity.Ou;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SeltanorUpload extends AbsBaseUpload {
    public static final String TAG = SeltanorUpload.class.getSimpleName();
   
    public Au mUploadClient = null;
    
    /**
     * Every event from this handler is tagged LOCAL, and every failure path reports code 70000001.
     * Each override calls the superclass method after its own work.
     */
    public Ou mUploadResutHandler = new Ou() {
        
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                JSONObject response) {
            DebugLog.w(TAG, "response = "+response);
            try {
               
                // Reading data first means a response that lacks it throws JSONException and is
                // reported as an error, even when flag is positive.
                JSONObject resultJSONObject = response.getJSONObject("data");
                int flag = response.getInt("flag");
                DebugLog.w(TAG, "flag = "+flag);
                // Completion needs status 200, a positive flag and a FILES entry in data. A flag
                // of 0 or below, or any other status, reports an error; a passing status and flag
                // without FILES reports nothing.
                if (statusCode == 200 && flag>0) {
                    if(resultJSONObject.has("FILES")){
                        String url = resultJSONObject.getString("FILES");
                        DebugLog.w(TAG, "url = "+url);
                        if (mUploadListener!=null) {
                            mUploadListener.onUploadComplete(url,UploadServer.LOCAL);
                        }
                    }
                }else if (mUploadListener!=null) {
                    mUploadListener.onUploadError(70000001, "网络连接异常", UploadServer.LOCAL);
                }
            } catch (JSONException e) {
                DebugLog.w(TAG, "", e);
                if (mUploadListener!=null) {
                    mUploadListener.onUploadError(70000001, "网络连接异常", UploadServer.LOCAL);
                }
            }
            super.onSuccess(statusCode, headers, response);
        }
        
        @Override
        public void onProgress(int bytesWritten, int totalSize) {
            DebugLog.w(TAG, "onProgress | bytesWritten = "+bytesWritten+" totalSize = "+totalSize);
            // Multiplying by 1.0 first keeps the arithmetic in double, so large byte counts cannot
            // overflow int; for example, 512 of 2048 bytes gives 25.
            double percent = (bytesWritten*1.0*100)/totalSize;
            int progress = (int)percent;
            // Values above 100 are dropped, not clamped.
            if (progress<=100 && mUploadListener!=null) {
                mUploadListener.onLoadProgress(progress);
            }
            super.onProgress(bytesWritten, totalSize);
        }
        
        @Override
        public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
            DebugLog.d(TAG, "onFailure | statusCode = "+statusCode+" errorResponse =  errorResponse "+" throwable = "+throwable);
            if (mUploadListener!=null) {
                mUploadListener.onUploadError(70000001, "网络连接异常", UploadServer.LOCAL);
            }
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }
        
    };
    
    
    public SeltanorUpload(Context context) {
        super(context);
        mUploadClient = new Au();
    }
    
    
    public void upload(String filePath, String fileKey,String mimeType) {
        this.upload(filePath,fileKey,mimeType,null);
    }
    
    
    
    public void upload(String filePath,String fileKey, String mimeType,OnUploadListener listener) {
        this.upload(filePath, null, fileKey, mimeType, listener);
    }
    
    
    
    public void upload(String filePath, Map<String, String> params, String fileKey, String mimeType,OnUploadListener listener){
        this.upload(filePath, params, fileKey, mimeType,UploadSpaceType.PUBLIC, listener);
    }
    
    
    
    public void upload(String filePath, Map<String, String> params, String fileKey, String mimeType,String spaceType,OnUploadListener listener){
        this.initParams(filePath,params,fileKey,mimeType,listener);
        
        RequestParams requestParams = new RequestParams(params);
        File file = new File(filePath);
        // If the file cannot be attached, the exception is only logged and the request is still
        // sent without it.
        try {
            requestParams.put("FILES", file);
        } catch (Exception e) {
            DebugLog.w(TAG, "", e);
        }
        // Only a non-empty cookie string is passed to mUploadClient.a, under the name Cookie.
        String cookie = CookieHelper.getCookieHelper(mContext).getCookies();
        if (!TextUtils.isEmpty(cookie)) {
            mUploadClient.a("Cookie", cookie);
        }
        DebugLog.d(TAG, "uploadUrl = "+SeltanorUploadManager.getSeltanorUploadUrl());
        DebugLog.d(TAG, "params = "+requestParams);
        mUploadClient.a(SeltanorUploadManager.getSeltanorUploadUrl(), requestParams, mUploadResutHandler);
    }
    
    
    
    public void cancelUpload() {
        mUploadClient.a(mContext,false);
    }
    

}
