/*
 * Holds the per-upload state that the concrete uploaders share. initParams stores the file path,
 * extra form parameters, file key, MIME type and listener at the start of each upload, and the
 * getters read them back. The context is fixed at construction.
 */
package com.seltanor.common.upload;

import android.content.Context;

import java.util.Map;

public abstract class AbsBaseUpload implements IUpload {
    public String mFilePath = null;
    public Map<String, String> mParams = null;
    public String mFileKey = null;
    public String mMimeType = null;
    
    
    public OnUploadListener mUploadListener = null;
    
    public Context mContext = null;
    
    public AbsBaseUpload(Context context){
        mContext = context;
    }
    
    public String getFilePath() {
        return mFilePath;
    }
    
    
    
    public Map<String, String> getParams() {
        return mParams;
    }
    
    
    
    public String getFileKey(){
        return mFileKey;
    }
    
    
    
    public String getMimeType(){
        return mMimeType;
    }
    
    
    
    /**
     * All five fields are overwritten together, so a later upload on the same instance replaces
     * the earlier upload's listener and parameters.
     */
    public void initParams(String filePath,Map<String, String> params,String fileKey,String mimeType,OnUploadListener listener){
       mFilePath = filePath;
       mFileKey = fileKey;
       mMimeType = mimeType;
       mParams = params;
       mUploadListener = listener;
    }
}
