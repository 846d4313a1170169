/*
 * Serializable category record: ID, name, logo, logo text and creation time as strings, plus a
 * list of SubCategory children, all behind plain getters and setters.
 */
package com.seldalor.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryData implements Serializable {
    /**
     * Fixed at 1L, so Java serialization does not compute a new ID when the fields change.
     */
    private static final long serialVersionUID = 1L;
    private String CategoryID;
    private String Name;
    private String Logo;
    private String CreateTime;
    private String LogoText;
    /**
     * Declared as ArrayList, a Serializable type, and null until set; the getter hands back the
     * stored list itself, so changes to it change this object.
     */
    private ArrayList<SubCategory> SubCategories;

    public String getLogoText() {
        return LogoText;
    }

    public void setLogoText(String logoText) {
        LogoText = logoText;
    }

    public ArrayList<SubCategory> getSubCategories() {
        return SubCategories;
    }

    public void setSubCategories(ArrayList<SubCategory> subCategories) {
        SubCategories = subCategories;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    /**
     * Omits LogoText and SubCategories.
     */
    @Override
    public String toString() {
        return "CategoryData [CategoryID=" + CategoryID + ", Name=" + Name
                + ", Logo=" + Logo + ", CreateTime=" + CreateTime + "]";
    }

}
