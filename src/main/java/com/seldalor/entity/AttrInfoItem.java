/*
 * Pairs an attribute name with its values; AttrValues is one String, so several values stay in one
 * text form.
 */
package com.seldalor.entity;

public class AttrInfoItem {
    private String AttrName;
    private String AttrValues;

    public String getAttrName() {
        return AttrName;
    }

    public void setAttrName(String attrName) {
        AttrName = attrName;
    }

    public String getAttrValues() {
        return AttrValues;
    }

    public void setAttrValues(String attrValues) {
        AttrValues = attrValues;
    }
}
