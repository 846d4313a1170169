/*
 * Describes one SKU: its own ID, the owning ProductID, a key, attribute text, stock, three prices,
 * a creation time and a name. Each is a String with a getter and setter and no checks.
 */
package com.seldalor.entity;

public class SkuInfoItem {
    private String SkuID;
    /**
     * Links the SKU back to its product by ID only. The class does not check that the ID matches
     * any product.
     */
    private String ProductID;
    private String SkuKey;
    private String AttrInfo;
    /**
     * Stock is text, so checking it against a requested quantity means parsing it first, and null
     * stays null.
     */
    private String Stock;
    /**
     * The three prices are stored independently as text, and nothing here compares or orders them.
     * Numeric work needs parsing, and a null or malformed value passes through unchanged.
     */
    private String MarketPrice;
    private String DomesticPrice;
    private String Price;
    private String CreateTime;
    private String SkuName;

    public String getSkuID() {
        return SkuID;
    }

    public void setSkuID(String value) {
        this.SkuID = value;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String value) {
        this.ProductID = value;
    }

    public String getSkuKey() {
        return SkuKey;
    }

    public void setSkuKey(String value) {
        this.SkuKey = value;
    }

    public String getAttrInfo() {
        return AttrInfo;
    }

    public void setAttrInfo(String value) {
        this.AttrInfo = value;
    }

    public String getStock() {
        return Stock;
    }

    public void setStock(String value) {
        this.Stock = value;
    }

    public String getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(String value) {
        this.MarketPrice = value;
    }

    public String getDomesticPrice() {
        return DomesticPrice;
    }

    public void setDomesticPrice(String value) {
        this.DomesticPrice = value;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String value) {
        this.Price = value;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String value) {
        this.CreateTime = value;
    }

    public String getSkuName() {
        return SkuName;
    }

    public void setSkuName(String value) {
        this.SkuName = value;
    }
    
}
