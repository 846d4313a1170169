/*
 * Picks the upload backend and relays its events. upload checks that the file exists and stores
 * the caller's listener; when Qiniu is selected and no token is held, it requests a token first.
 * The token response can also switch the server before the upload starts. The chosen uploader gets
 * this object as its listener, and the three listener methods pass each event on to
 * mUploadListener. The uploader is cached in mUpload and replaced only when the server type
 * changes.
 */
package com.seltanor.common.upload;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.OnRequestResultListener;
import com.seltanor.common.log.DebugLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UploadImp implements IUpload,OnUploadListener {
    public static final String TAG = UploadImp.class.getSimpleName();
    
    // 600s
    public static final long TOKEN_VALIDIT_TIME = 600*1000;
    public AbsBaseUpload mUpload = null;
    public Context mContext = null;
    /**
     * Replaced by every upload call that passes the file check, so events still pending from an
     * earlier upload reach the newest listener.
     */
    public OnUploadListener mUploadListener = null;
    
    
    public UploadImp(Context context) {
        mContext = context.getApplicationContext();
    }
    
    
    /**
     * Reads data.token and data.server from the token response. A missing data object, or any
     * other exception, is logged and swallowed, and whatever was set before the exception stays in
     * place.
     */
    private void filtTokenResult(JSONObject result){
        try {
            JSONObject resultJSONObject =  result.getJSONObject("data");
            if(resultJSONObject.has("token")){
                String token = resultJSONObject.getString("token");
                DebugLog.w(TAG, "token received");
                SeltanorUploadManager.setToken(token);
                // A new Timer is created for each token received, and its task sets the shared
                // token to null when the period ends.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    
                    @Override
                    public void run() {
                        SeltanorUploadManager.setToken(null);
                        DebugLog.w(TAG, "token time is over");
                    }
                }, TOKEN_VALIDIT_TIME);
            }
            
            if(resultJSONObject.has("server")){
                String server = resultJSONObject.getString("server");
                DebugLog.w(TAG, "server = "+server);
                // Only the exact string QINIU, the enum constant's name, selects Qiniu; any other
                // value, such as LOCAL or a lowercase qiniu, selects LOCAL.
                if (UploadServer.QINIU.toString().equals(server)) {
                    SeltanorUploadManager.setUploadServer(UploadServer.QINIU);
                }else{
                    SeltanorUploadManager.setUploadServer(UploadServer.LOCAL);
                }
            }

        } catch (Exception e) {
            DebugLog.w(TAG, "", e);
        }
    }
    
    
    
    /**
     * Returns the cached uploader when its class matches the server; otherwise it creates and
     * caches a new one. For example, a LOCAL upload after a Qiniu upload replaces the QiniuUpload
     * instance.
     */
    private AbsBaseUpload getUploadEntity(UploadServer uploadServer){
        if (UploadServer.QINIU.equals(uploadServer)) {
            if (mUpload == null) {
                mUpload = new QiniuUpload(mContext);
            }else if(mUpload instanceof QiniuUpload){
                 return mUpload;
            }else{
                mUpload = new QiniuUpload(mContext);
            }
        }else{
            if (mUpload==null) {
                mUpload = new SeltanorUpload(mContext);
            }else if(mUpload instanceof SeltanorUpload){
               return mUpload;
            }else{
                mUpload = new SeltanorUpload(mContext);
            }
            
        }
        return mUpload;
    }
    
    
    
    private void requestForToken(final String filePath,final Map<String, String> params,final String fileKey,final String mimeType,final String spaceType){
        Map<String, String> params2 = new HashMap<>();
        // The space type is sent as the bucket parameter of the token request.
        params2.put("bucket", spaceType);
        RequestManager.getRequest(mContext).startRequest(SeltanorUploadManager.getTokenRequestUrl(), params2,  new OnRequestResultListener() {
            
            @Override
            public void onPreHandle(IBusinessRequest request) {
            }
            
            @Override
            public void onResult(JSONObject result) {
                DebugLog.w(TAG, "result = "+result);
                filtTokenResult(result);
                // Uses the server read after filtTokenResult, so a response naming LOCAL sends
                // this file through the direct upload even though Qiniu was selected before.
                getUploadEntity(SeltanorUploadManager.getUploadServer()).upload(filePath, params, fileKey, mimeType,spaceType, UploadImp.this);
                
            }
            
            @Override
            public void onError(int errorCode, String message) {
                if(mUploadListener!=null){
                    // A token failure belongs to no server, so null is passed.
                    mUploadListener.onUploadError(errorCode, message, null);
                }
            }
        });
    }
    
    
    @Override
    public void upload(String filePath, String fileKey, String mimeType) {
        this.upload(filePath,fileKey,mimeType,null);
    }



    @Override
    public void upload(String filePath, String fileKey, String mimeType, OnUploadListener listener) {
        this.upload(filePath, null, fileKey, mimeType, listener);
    }



    @Override
    public void upload(String filePath, Map<String, String> params, String fileKey, String mimeType,
            OnUploadListener listener) {
        this.upload(filePath, params, fileKey, mimeType,UploadSpaceType.PUBLIC, listener);
    }



    @Override
    public void upload(String filePath, Map<String, String> params, String fileKey, String mimeType, String spaceType,
            OnUploadListener listener) {
        // A null or empty path and a file that does not exist both report 80000000 to the given
        // listener, and return before mUploadListener is changed.
        if (TextUtils.isEmpty(filePath)) {
            if (listener!=null) {
                listener.onUploadError(80000000, "文件不存在", null);
            }
            return;
        }
        
        File file = new File(filePath);
        if(!file.exists()){
            if (listener!=null) {
                listener.onUploadError(80000000, "文件不存在", null);
            }
            return;
        }
        this.mUploadListener = listener;
        if(UploadServer.QINIU.equals(SeltanorUploadManager.getUploadServer())){
            // The LOCAL server needs no token and goes straight to the uploader.
            if (TextUtils.isEmpty(SeltanorUploadManager.getToken())) {
                requestForToken(filePath, params, fileKey, mimeType, spaceType);
                return;
            }
        }
        
        getUploadEntity(SeltanorUploadManager.getUploadServer()).upload(filePath, params, fileKey, mimeType,spaceType, this);
    }



    @Override
    public void cancelUpload() {
        // When mUpload does not match the current server, getUploadEntity creates a new uploader
        // and that one receives the cancel.
        getUploadEntity(SeltanorUploadManager.getUploadServer()).cancelUpload();
    }
    
    
    

    @Override
    public void onLoadProgress(int percent) {
        if (mUploadListener!=null) {
            mUploadListener.onLoadProgress(percent);
        }
    }



    @Override
    public void onUploadComplete(String url, UploadServer uploadServer) {
        if (mUploadListener!=null) {
            mUploadListener.onUploadComplete(url, uploadServer);
        }
    }



    @Override
    public void onUploadError(int errorCode, String message, UploadServer uploadServer) {
        if (mUploadListener!=null) {
            mUploadListener.onUploadError(errorCode, message, uploadServer);
        }
    }
}
