/*
 * Push message with a target and an optional notification. When the notification is absent, the
 * title and content getters return an empty string, so toString and callers do not fail on a
 * missing notification.
 */
package com.seltanor.guadou.entity;

public class GetuiMsg {

    public String target;
    public GetuiMsgData notification;

    public String getTarget() {
        return target;
    }

    public String getTitle() {
        return notification == null ? "" : notification.title;
    }

    public String getContent() {
        return notification == null ? "" : notification.content;
    }

    @Override
    public String toString() {
        return "GetuiMsg{" +
                "target='" + target + '\'' +
                ", notification title=" + getTitle() +
                ", notification content=" + getContent() +
                '}';
    }
}
