/*
 * Holder for a brand's ID, two names, description and logo, with no setters. Its toString prints
 * every field.
 */
package com.seldalor.search.entity;

public class BrandInfo {
    private String BrandID;
    private String Name;
    private String CName;
    private String Description;
    private String Logo;

    /**
     * The argument order is brandID, cName, name, description, so cName comes before name.
     * Swapping them silently exchanges the two values.
     */
    public BrandInfo(String brandID, String cName, String name, String description) {
        super();
        this.BrandID = brandID;
        this.CName = cName;
        this.Description = description;
        this.Name = name;
    }

    public String getBrandID() {
        return BrandID;
    }

    public String getCName() {
        return CName;
    }

    public String getDescription() {
        return Description;
    }

    public String getLogo() {
        return Logo;
    }

    public String getName() {
        return Name;
    }

    @Override
    public String toString() {
        return "BrandInfo{" +
                "BrandID='" + BrandID + '\'' +
                ", Name='" + Name + '\'' +
                ", CName='" + CName + '\'' +
                ", Description='" + Description + '\'' +
                ", Logo='" + Logo + '\'' +
                '}';
    }
}
