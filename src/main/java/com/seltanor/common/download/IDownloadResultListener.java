/*
 * Receives download progress, completion and failure, each with the DownloadInfo describing the
 * download at that moment.
 */
package com.seltanor.common.download;

import com.seltanor.common.download.entities.DownloadInfo;

public interface IDownloadResultListener {

    void onProgress(DownloadInfo downloadInfo);

    void onSuccess(DownloadInfo downloadInfo);

    void onError(DownloadInfo downloadInfo);
}
