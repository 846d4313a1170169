/*
 * Starts a file upload through four overloads, where the shorter ones supply defaults for params,
 * space type and listener, and cancels an upload in progress.
 */
package com.seltanor.common.upload;

import java.util.Map;

public interface IUpload {
    
    void upload(String filePath,String fileKey,String mimeType);
    
    
    void upload(String filePath,String fileKey,String mimeType,OnUploadListener listener);
    
    
    void upload(String filePath,Map<String, String> params,String fileKey,String mimeType,OnUploadListener listener);
  
    
    void upload(String filePath,Map<String, String> params,String fileKey,String mimeType,String spaceType,OnUploadListener listener);
    
    
    void cancelUpload();

}
