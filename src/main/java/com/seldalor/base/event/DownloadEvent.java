/*
 * A BaseEvent subclass that only defines a three-value download status enum.
 */
package com.seldalor.base.event;

import com.seldalor.activity.BaseEvent;

/**
 * 下载进度事件类
 * 
 */
public class DownloadEvent extends BaseEvent {
    public enum DownloadStatus {
        SUCCESS, PROGRESS, ERROR
    }
}
