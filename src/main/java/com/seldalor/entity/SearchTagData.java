/*
 * Describes one search tag with its name, logo, category, parent tag and status, all held as
 * strings with a getter and setter each. Nothing is validated or derived.
 */
package com.seldalor.entity;

/**
 * 搜索标签列表
 */
public class SearchTagData {
    private String TagID;
    private String TagName;
    private String Logo;
    private String CreateTime;
    private String CategoryID;
    /**
     * The tag hierarchy is kept only as this parent ID. No parent object or child list is held, so
     * walking the tree means looking tags up by ID.
     */
    private String ParentTagID;
    private String Status;

    //标签ID
    public String getTagID() {
        return TagID;
    }

    public void setTagID(String value) {
        this.TagID = value;
    }

    //标签名称
    public String getTagName() {
        return TagName;
    }

    public void setTagName(String value) {
        this.TagName = value;
    }

    //标签logo
    public String getLogo() {
        return Logo;
    }

    public void setLogo(String value) {
        this.Logo = value;
    }

    //创建时间
    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String value) {
        this.CreateTime = value;
    }

    //分类ID
    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String value) {
        this.CategoryID = value;
    }

    //父级标签ID
    public String getParentTagID() {
        return ParentTagID;
    }

    public void setParentTagID(String value) {
        this.ParentTagID = value;
    }

    /**
     * Status is raw text, and no allowed values are defined here.
     */
    public String getStatus() {
        return Status;
    }

    public void setStatus(String value) {
        this.Status = value;
    }
    
}
