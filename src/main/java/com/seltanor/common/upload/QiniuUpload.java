/*
 * Uploads a file with the Qiniu SDK's UploadManager, using the token held by
 * SeltanorUploadManager. The constructor creates one progress handler, one cancellation signal and
 * one completion handler, and every later upload on this instance reuses them. The signal reads
 * mCancel, which cancelUpload sets. The shorter upload overloads fall through to the six-argument
 * one, using null params, a null listener or the public space type.
 */
package com.seltanor.common.upload;

import android.content.Context;

import com.seltanor.common.log.DebugLog;
import com.qiniu.android.common.Config;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.Map;

public class QiniuUpload extends AbsBaseUpload {
    public static final String TAG = QiniuUpload.class.getSimpleName();
    
    public UploadManager mUploadManager = null;
    public UpCancellationSignal mUpCancellationSignal = null;
    public UpProgressHandler mUpProgressHandler = null;
    /**
     * Returned by mUpCancellationSignal.isCancelled, so the SDK sees a cancel only through this
     * flag.
     */
    public boolean mCancel = false;
    
    public QiniuUpCompletionHandler mUpCompletionHandler = null;
    
    public QiniuUpload(Context context) {
        super(context);
        mUploadManager = new UploadManager();
        mUpProgressHandler = new UpProgressHandler() {
            
            @Override
            public void progress(String key, double percent) {
                DebugLog.w(TAG, "arg1 = "+percent);
                // percent is a fraction, so 0.457 becomes 45; the cast truncates rather than
                // rounds.
                int progress = (int)(100*percent);
                if (mUploadListener!=null) {
                    mUploadListener.onLoadProgress(progress);
                }
            }
        };
        
        mUpCancellationSignal = new UpCancellationSignal() {
            
            @Override
            public boolean isCancelled() {
                return mCancel;
            }
        };
        
        mUpCompletionHandler = new QiniuUpCompletionHandler();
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
        this.initParams(filePath, params, fileKey, mimeType,listener);
        // a new upload starts uncancelled
        mCancel = false;
        
        // Assigned before put so that this upload uses the domain name SeltanorUploadManager holds
        // at call time; the field is static and so shared across the process.
        Config.defaultUpHost = SeltanorUploadManager.getQiniuDuomainName();
        DebugLog.d(TAG, "upload | spaceType = "+spaceType);
        mUpCompletionHandler.setUploadListener(listener);
        mUpCompletionHandler.setUploadSpaceType(spaceType);
        // getParams returns what initParams just stored, and the token is passed as the manager
        // currently holds it, which may be null.
        mUploadManager.put(filePath, fileKey, SeltanorUploadManager.getToken(), mUpCompletionHandler,new UploadOptions(getParams(),mimeType , false, mUpProgressHandler, mUpCancellationSignal));
    }
    
    
    
    public void cancelUpload() {
        mCancel = true;
    }
}
