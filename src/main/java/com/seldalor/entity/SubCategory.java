/*
 * Holds one sub-category's tag ID, name and logo as strings with a getter and setter each. These
 * share names with SearchTagData's first three fields, but no conversion between the two exists
 * here.
 */
package com.seldalor.entity;

/**
 * 子分类列表
 */
public class SubCategory {
    private String TagID;
    private String TagName;
    private String Logo;

    //子分类ID
    public String getTagID() {
        return TagID;
    }

    public void setTagID(String value) {
        this.TagID = value;
    }

    //子分类名称
    public String getTagName() {
        return TagName;
    }

    public void setTagName(String value) {
        this.TagName = value;
    }

    //子分类LOGO
    public String getLogo() {
        return Logo;
    }

    public void setLogo(String value) {
        this.Logo = value;
    }
    
}
