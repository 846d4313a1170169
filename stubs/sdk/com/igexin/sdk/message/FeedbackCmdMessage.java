// Stand-in for the Getui push SDK: result of a feedback command.
package com.igexin.sdk.message;

/**
 * Nothing here sets these; getters give null or 0.
 */
public class FeedbackCmdMessage extends GTCmdMessage {
    protected String appid;
    protected String taskId;
    protected String actionId;
    protected String result;
    protected long timeStamp;
    protected String clientId;

    public String getAppid() {
        return appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getClientId() {
        return clientId;
    }
}
