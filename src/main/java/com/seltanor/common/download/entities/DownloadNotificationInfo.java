/*
 * Mutable holder for what a download notification shows: layout, view and icon resource ids, click
 * and delete intents, title, description and byte progress. The caller constructs it with resource
 * ids and texts. DownloadController then assigns the download id after enqueueing and keeps the
 * byte counts current, while DownloadNotificationHelper reads everything back through the getters.
 * Until the controller updates them, the byte counts and id stay at their default of 0.
 */
package com.seltanor.common.download.entities;

import android.content.Intent;

public class DownloadNotificationInfo {
    public int mNotificationLayoutId;
    public int mIconLayoutId;
    public int appIconId;
    /**
     * Both intents go unchanged into MyNotificationManager.getNotice.
     */
    public Intent mClickIntent;
    public Intent mDeleteIntent;
    public int mTitleId;
    public int mProgressTxtId;
    public int mProgressId;
    public String mTitle;
    public String mDescription;
    /**
     * Overwritten on each progress poll; on success both this and mTotalBytes are set to the
     * total.
     */
    public int mCurrentBytes;
    public int mTotalBytes;

    public DownloadInfo mDownloadInfo;
    /**
     * Equals the DownloadManager download id and serves as the notification id under this helper's
     * tag.
     */
    public long mId;

    /**
     * The progress bar id comes before the progress text id in the parameter list, although the
     * fields are assigned in the other order, so callers must follow the parameter order. Byte
     * counts, id and mDownloadInfo are not set here.
     */
    public DownloadNotificationInfo(int mNotificationLayoutId, int mIconLayoutId,
            int appIconId, Intent mClickIntent, Intent mDeleteIntent, int mTitleId,
            int mProgressId, int mProgressTxtId, String mTitle, String mDescription) {
        this.mNotificationLayoutId = mNotificationLayoutId;
        this.mIconLayoutId = mIconLayoutId;
        this.appIconId = appIconId;
        this.mClickIntent = mClickIntent;
        this.mDeleteIntent = mDeleteIntent;
        this.mTitleId = mTitleId;
        this.mProgressTxtId = mProgressTxtId;
        this.mProgressId = mProgressId;
        this.mTitle = mTitle;
        this.mDescription = mDescription;
    }

    public int getIconLayoutId() {
        return mIconLayoutId;
    }

    public void setIconLayoutId(int mIconLayoutId) {
        this.mIconLayoutId = mIconLayoutId;
    }

    public int getNotificationLayoutId() {
        return mNotificationLayoutId;
    }

    public void setNotificationLayoutId(int mNotificationLayoutId) {
        this.mNotificationLayoutId = mNotificationLayoutId;
    }

    public int getAppIconId() {
        return appIconId;
    }

    public void setAppIconId(int appIconId) {
        this.appIconId = appIconId;
    }

    public Intent getClickIntent() {
        return mClickIntent;
    }

    public void setClickIntent(Intent mClickIntent) {
        this.mClickIntent = mClickIntent;
    }

    public Intent getDeleteIntent() {
        return mDeleteIntent;
    }

    public void setDeleteIntent(Intent mDeleteIntent) {
        this.mDeleteIntent = mDeleteIntent;
    }

    public int getTitleId() {
        return mTitleId;
    }

    public void setTitleId(int mTitleId) {
        this.mTitleId = mTitleId;
    }

    public int getProgressTxtId() {
        return mProgressTxtId;
    }

    public void setProgressTxtId(int mProgressTxtId) {
        this.mProgressTxtId = mProgressTxtId;
    }

    public int getProgressId() {
        return mProgressId;
    }

    public void setProgressId(int mProgressId) {
        this.mProgressId = mProgressId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public int getCurrentBytes() {
        return mCurrentBytes;
    }

    public void setCurrentBytes(int mCurrentBytes) {
        this.mCurrentBytes = mCurrentBytes;
    }

    public int getTotalBytes() {
        return mTotalBytes;
    }

    public void setTotalBytes(int mTotalBytes) {
        this.mTotalBytes = mTotalBytes;
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    public void setDownloadInfo(DownloadInfo mDownloadInfo) {
        this.mDownloadInfo = mDownloadInfo;
    }

    public long getId() {
        return mId;
    }

    /**
     * startDownload calls this right after enqueueing. Changing it later would post under a
     * different notification id, leaving the old notification in place.
     */
    public void setId(long mId) {
        this.mId = mId;
    }

}
