/*
 * Serializable holder of three strings, a creation time, a reason and pictures, read and written
 * only through plain accessors.
 */
package com.seldalor.entity;

import java.io.Serializable;

public class ArbitDataItem implements Serializable {

    private String CreateTime;
    private String Reason;
    private String Pictures;

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getPictures() {
        return Pictures;
    }

    public void setPictures(String pictures) {
        Pictures = pictures;
    }

    /**
     * Leaves out CreateTime and labels itself ArbitData, so two items with equal Reason and
     * Pictures print the same.
     */
    @Override
    public String toString() {
        return "ArbitData [Reason=" + Reason + ", Pictures=" + Pictures + "]";
    }

}
