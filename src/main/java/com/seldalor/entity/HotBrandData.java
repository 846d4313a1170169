/*
 * Describes one brand: ID, name and a second name, logo, URL, product count, recommend flag and
 * creation time, all strings with plain getters and setters.
 */
package com.seldalor.entity;

public class HotBrandData {
    private String BrandID;
    private String Name;
    /**
     * CName is a second name field beside Name; the two are stored independently.
     */
    private String CName;
    private String Logo;
    private String Url;
    /**
     * Text rather than a number, so callers parse it and must handle empty or non-numeric values.
     */
    private String ProductCount;
    /**
     * Only the two letters in the note are described; the setter accepts any string, and nothing
     * here maps other values.
     */
    private String Recommend;// N：热品，Y;推荐
    private String CreateTime;

    public String getBrandID() {
        return BrandID;
    }

    public void setBrandID(String brandID) {
        BrandID = brandID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCName() {
        return CName;
    }

    public void setCName(String cName) {
        CName = cName;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getProductCount() {
        return ProductCount;
    }

    public void setProductCount(String productCount) {
        ProductCount = productCount;
    }

    public String getRecommend() {
        return Recommend;
    }

    public void setRecommend(String recommend) {
        Recommend = recommend;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

}
