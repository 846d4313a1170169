// Stand-in for the Getui push SDK: a pass-through push message.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    protected String appid;
    protected String taskId;
    protected String messageId;
    protected byte[] payload;
    protected String pkgName;
    protected String clientId;

    public GTTransmitMessage() {
    }

    /**
     * This constructor leaves appid unset, so getAppid returns null for messages PushManager
     * delivers here.
     */
    public GTTransmitMessage(String taskId, String messageId, byte[] payload, String pkgName, String clientId) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.payload = payload;
        this.pkgName = pkgName;
        this.clientId = clientId;
    }

    public String getAppid() {
        return appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }
}
