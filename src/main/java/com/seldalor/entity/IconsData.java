/*
 * Serializable icon entry with name, logo, type, ID, title and HaimiScheme strings, read and
 * written through plain accessors without checks.
 */
package com.seldalor.entity;

import java.io.Serializable;

public class IconsData implements Serializable {
    private String Name;
    private String Logo;
    /**
     * Free text; nothing here limits its values or links it to ID.
     */
    private String Type;
    private String ID;
    private String Title;
    /**
     * Held as a plain string and never parsed in this class.
     */
    private String HaimiScheme;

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

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getHaimiScheme() {
        return HaimiScheme;
    }

    public void setHaimiScheme(String haimiScheme) {
        HaimiScheme = haimiScheme;
    }

}
