/*
 * Extends BaseExtra with one text field, MessageType, read and written through a plain getter and
 * setter.
 */
package com.seldalor.entity;

public class MsgErrExtra extends BaseExtra {

    private String MessageType;

    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String messageType) {
        MessageType = messageType;
    }

}
