/*
 * A mutable record of one download's state: its id, byte counts, title and description, where the
 * file is stored locally, and a status with a reason code. It is filled field by field through
 * setters and passed to IDownloadResultListener callbacks.
 */
package com.seltanor.common.download.entities;

public class DownloadInfo {
    public long mId;
    /**
     * Byte counts are int, so each holds at most Integer.MAX_VALUE bytes.
     */
    public int mCurrentBytes;
    public int mTotalBytes;
    public String mDescription;
    public String mTitle;
    public String mLocalFilename;
    public String mLocalUri;
    public int mStatus;
    public int mReason;

    public void setId(long id) {
        mId = id;
    }

    public int getCurrentBytes() {
        return mCurrentBytes;
    }

    public void setCurrentBytes(int currentBytes) {
        mCurrentBytes = currentBytes;
    }

    public int getTotalBytes() {
        return mTotalBytes;
    }

    public void setTotalBytes(int totalBytes) {
        mTotalBytes = totalBytes;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setLocalFilename(String localFilename) {
        mLocalFilename = localFilename;
    }

    public void setLocalUri(String localUri) {
        mLocalUri = localUri;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setReason(int reason) {
        mReason = reason;
    }
}
