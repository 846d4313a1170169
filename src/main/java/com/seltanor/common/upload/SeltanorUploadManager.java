/*
 * Holds process-wide upload settings in static fields: the direct upload endpoint, the token
 * endpoint, the Qiniu upload domain, the public and secret base URLs, the current token and the
 * selected server. UploadImp writes the token and server after a token request, and the uploaders
 * read these values at each upload. A change therefore applies from the next upload on. It also
 * creates new uploader objects on request.
 */
package com.seltanor.common.upload;

import android.content.Context;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.upload.simple.ISimpleUpload;
import com.seltanor.common.upload.simple.SimpleUploadImp;

public class SeltanorUploadManager {
    public static String mSeltanorUploadUrl = "http://www.shop-api.example/api/system/upload";
    
    
    public static String mTokenUrl = "http://www.shop-api.example/api/system/get-qiniu-token";
    
    public static String mQiniuDomainName = "upload.qiniu.com";
    public static String mQiniuUrl = "http://img.shop-api.example/";
    public static String mSecretUrl = "http://secret-img.shop-api.example/";
    
    /**
     * Null until a token response arrives, and set back to null by UploadImp's timer once the
     * validity period ends.
     */
    public static String mToken = null;
    
    /**
     * Defaults to QINIU, so the first upload asks for a token unless one was already set.
     */
    public static UploadServer mUploadServer = UploadServer.QINIU;
    
    
    
    public static String getQiniuUrl(String spaceType){
        DebugLog.d("getQiniuUrl", "serverType = "+spaceType);
        // Only the exact secret constant selects the secret base; null or any other value, such as
        // public, returns mQiniuUrl.
        if (UploadSpaceType.SECRET.equals(spaceType)) {
            return mSecretUrl;
        }
        return mQiniuUrl;
    }
    
    public static void setQiniuUrl(String url){
        mQiniuUrl = url;
    }
    
    public static String getQiniuDuomainName(){
        return mQiniuDomainName;
    }
    
    public static void setQiniuDomainName(String domainName){
        mQiniuDomainName = domainName;
    }
    
    public static void setToken(String token){
        mToken = token;
    }
    
    public static String getToken(){
        return mToken;
    }
    
    public static UploadServer getUploadServer(){
        return mUploadServer;
    }
    
    public static void setUploadServer(UploadServer uploadServer){
        mUploadServer = uploadServer;
    }
    
    
    public static void setSeltanorUploadUrl(String url){
        mSeltanorUploadUrl = url;
    }
    
    public static String getTokenRequestUrl(){
        return mTokenUrl;
    }
    
    public static void setTokenRequestUrl(String url){
        mTokenUrl = url;
    }
    
    public static String getSeltanorUploadUrl(){
        return mSeltanorUploadUrl;
    }
    
    public static ISimpleUpload getCommonUpload(Context context){
        return new SimpleUploadImp(context);
    }
    
    
    public static IUpload getUploadEntity(Context context){
        return new UploadImp(context);
    }

}
