/*
 * Carries one return's reason ID, reason text and IsTakeover value as plain strings, each with a
 * getter and setter.
 */
package com.seldalor.entity;

/**
 * 退货信息实体类
 */
public class RefundData {
    /**
     * These fields have no access modifier, so classes in this package can read or write them
     * directly, bypassing the setters.
     */
    String IsTakeover;
    String ReasonID;    //原因ID
    String Reason;      //退货原因

    public String getIsTakeover() {
        return IsTakeover;
    }

    public void setIsTakeover(String value) {
        this.IsTakeover = value;
    }

    //原因ID
    public String getReasonID() {
        return ReasonID;
    }

    public void setReasonID(String value) {
        this.ReasonID = value;
    }

    //退货原因
    public String getReason() {
        return Reason;
    }

    public void setReason(String value) {
        this.Reason = value;
    }
    
}
