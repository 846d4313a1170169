/*
 * Integer error codes that DownloadImp passes to onDownloadFailed, each alongside the like-named
 * description in DownloadErrorDes.
 */
package com.seltanor.common.download.error;

/**
 * 下载错误码
 *
 */
public class DownloadErrorCode {

	public static final int ERROR_NO_SDCARD = 80000001;
	
	public static final int ERROR_NETWORK = 80000002;

	public static final int ERROR_DOWNLOADING = 8000003;

	public static final int ERROR_RENAME = 8000004;

	
}
