/*
 * Names the backend: LOCAL for the direct server upload, QINIU for the Qiniu SDK.
 */
package com.seltanor.common.upload;

public enum UploadServer {
    LOCAL,QINIU;
}
