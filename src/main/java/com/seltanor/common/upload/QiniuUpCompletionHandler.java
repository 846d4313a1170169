/*
 * Turns the Qiniu SDK's completion callback into a listener event. On success it builds the file
 * URL from the space type's base URL and the returned hash; otherwise it maps the HTTP status to
 * an error code. The listener and space type are plain fields set through the two setters.
 * QiniuUpload sets both before every put, so one handler instance serves successive uploads.
 */
package com.seltanor.common.upload;

import com.seltanor.common.log.DebugLog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

public class QiniuUpCompletionHandler implements UpCompletionHandler {
    public static final String TAG = QiniuUpCompletionHandler.class.getSimpleName();
    
    public String mUploadSpaceType = null;
    public OnUploadListener mUploadListener = null;

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        if (mUploadListener!=null) {
            DebugLog.w(TAG, "complete | arg0 = "+key+" arg1 = "+info+" arg2 = "+response);
            if (mUploadListener!=null) {
                if (info.isOK()) {
                    try {
                        // A response without a hash, or a null response, throws here and is
                        // reported as parse error 80000001.
                        String hash = response.getString("hash");
                        // For example, space type secret with hash abc gives the secret base URL
                        // followed by abc; any other space type, null included, uses the public
                        // base.
                        String url = SeltanorUploadManager.getQiniuUrl(mUploadSpaceType)+hash;
                        DebugLog.w(TAG, "upload_server_url = "+url);
                        mUploadListener.onUploadComplete(url, UploadServer.QINIU);
                    } catch (Exception e) {
                        mUploadListener.onUploadError(80000001, "解析出错", UploadServer.QINIU);
                        DebugLog.w(TAG, "", e);
                    }
                }else{
                    // These defaults cover every status not listed below, so 500 ends as 70000001;
                    // both 413 and 579 map to 80000413.
                    int errorCode = 70000001;
                    String message = "网络连接异常";
                    switch (info.statusCode) {
                    case 614:
                         errorCode = 80000614;
                         message = "文件已经上传过";
                        break;
                    case 400:
                        errorCode = 80000400;
                        message = "请求报文格式错误";
                        break;
                    case 401:
                        errorCode = 80000401;
                        message = "请求token过期或者出错";
                        break;
                    case 413:
                    case 579:
                        errorCode = 80000413;
                        message = "请求内容过长";
                        break;
                    }
                    mUploadListener.onUploadError(errorCode, message, UploadServer.QINIU);
                }
            }
          }
    }
    
    public void setUploadListener(OnUploadListener listener){
        mUploadListener = listener;
    }
    
    public void setUploadSpaceType(String spaceType){
        mUploadSpaceType = spaceType;
    }

}
