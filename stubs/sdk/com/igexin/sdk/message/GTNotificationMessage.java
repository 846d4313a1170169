// Stand-in for the Getui push SDK: a notification push message.
package com.igexin.sdk.message;

/**
 * Nothing in this stub sets these fields, so every getter returns null.
 */
public class GTNotificationMessage {
    protected String appid;
    protected String taskId;
    protected String messageId;
    protected String pkgName;
    protected String clientId;
    protected String title;
    protected String content;

    public String getAppid() {
        return appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
