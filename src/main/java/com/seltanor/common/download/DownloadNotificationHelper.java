/*
 * Builds a custom-layout notification from a DownloadNotificationInfo through
 * MyNotificationManager and posts or cancels it through NotificationController. Both operations
 * use this class's name as the tag and the download id as the notification id. DownloadController
 * calls showNotification on start, on each progress poll and on success, and removeNotification
 * when a download is removed, so every call replaces or cancels the same notification.
 */
package com.seltanor.common.download;

import android.app.Notification;
import android.content.Context;

import com.seltanor.common.download.entities.DownloadNotificationInfo;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.notification.MyNotificationManager;
import com.seltanor.common.notification.NotificationController;

public class DownloadNotificationHelper {

    public static final String TAG = "DownloadNotificationHelper";

    public static void removeNotification(Context context, long id) {

        if (context == null) {
            return;
        }

        // Uses the same tag and id as postNotification below, so it cancels the notification that
        // showNotification posted.
        NotificationController.getInstance(context).removeNotificationId(
                DownloadNotificationHelper.class.getName(), id);
    }

    /**
     * show notification for download progress 展现更新栏的通知
     *
     */
    public static void showNotification(Context context, DownloadNotificationInfo downloadNotificationInfo) {
        if (context == null || downloadNotificationInfo == null) {
            return;
        }

        Notification notification = null;
        // If building the notification throws, the error is only logged and nothing is posted, so
        // any earlier notification for this id stays unchanged.
        try {
            notification = MyNotificationManager.getNotice(context, downloadNotificationInfo.getIconLayoutId(), downloadNotificationInfo.getNotificationLayoutId(),
                    downloadNotificationInfo.getAppIconId(), downloadNotificationInfo.getClickIntent(), downloadNotificationInfo.getDeleteIntent(),
                    downloadNotificationInfo.getTitleId(), downloadNotificationInfo.getTitle(), downloadNotificationInfo.getDescription(),
                    downloadNotificationInfo.getCurrentBytes(), downloadNotificationInfo.getTotalBytes(), downloadNotificationInfo.getProgressId(),
                    downloadNotificationInfo.getProgressTxtId());
        } catch (Exception e) {
            DebugLog.e(TAG, "创建通知栏对象出错");
        }


        if (notification != null) {
            NotificationController.getInstance(context).postNotification(DownloadNotificationHelper.class.getName(), downloadNotificationInfo.getId(), notification);
        }
    }

}
