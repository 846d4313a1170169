/*
 * Holds one recommended product as a flat set of text values, each with a getter and setter,
 * except ActivityLogo, which has only a getter. Every field is a String, including prices,
 * weights, counts, flags and times. No field is parsed, checked or defaulted here, so an unset
 * field reads as null and any conversion is left to the caller. Instances share no state and need
 * no call order.
 */
package com.seldalor.entity;

public class RecommendData {
    /**
     * Identifies the product, but the class does not require it to be set, so a record built
     * without it returns null here.
     */
    private String ProductID;
    private String MemberID;
    private String Subject;
    private String MallID;
    private String CastID;
    private String Category;
    private String Country;
    private String BrandID;
    private String BrandName;
    /**
     * Prices are held as text, not numbers: a value such as "12.50" comes back unchanged. A caller
     * that parses it must handle null or non-numeric text itself, since no conversion or rounding
     * happens here.
     */
    private String MarketPrice;
    private String DomesticPrice;
    private String FinalPrice;
    /**
     * Downpay is stored separately from FinalPrice, and no relation between the two is computed or
     * checked here.
     */
    private String Downpay;
    /**
     * Postage and the three Post* fields after it are independent values. The class never sums
     * them or picks between them, so any rule that combines them lives with the code that reads
     * them.
     */
    private String Postage;
    private String PostAbroad;
    private String PostDomestic;
    private String PostAbroadDomestic;
    /**
     * Weight and PostWeight are separate text values, and no unit is recorded with either.
     */
    private String Weight;
    private String PostWeight;
    private String PostFrom;
    private String Transportation;
    private String AttrInfo;
    /**
     * Pictures and SkuPictures each hold a single string, not a list. If a value carries several
     * entries, splitting it is left to the reader.
     */
    private String Pictures;
    private String SkuPictures;
    private String Specifics;
    private String Tags;
    /**
     * FreeShipping, FreeTax and IsBook are kept as raw text. Unlike RegData, this class has no
     * boolean accessor for them, so callers compare the text themselves.
     */
    private String FreeShipping;
    private String FreeTax;
    private String IsBook;
    /**
     * Stock, LimitBuy, ConsultNum and Favorites are counts stored as text, so comparing them needs
     * parsing first. Compared as strings, "10" sorts before "9".
     */
    private String Stock;
    private String LimitBuy;
    private String SelloutRisk;
    private String EndBuy;
    private String ConsultNum;
    private String Favorites;
    /**
     * CreateTime and SaleTime are kept as text with no format check, so ordering them depends on
     * the format the values arrive in.
     */
    private String CreateTime;
    private String SaleTime;
    private String Status;
    private String ActivityLogo;

    /**
     * ActivityLogo is the only field here with no setter. Through this class's methods it cannot
     * be set, so it reads as null unless the field is written some other way.
     */
    public String getActivityLogo() {
        return ActivityLogo;
    }

    public String getProductID() {
        return ProductID;
    }

    /**
     * Each setter stores the given reference as is, with no trimming or null check, so passing
     * null clears the field.
     */
    public void setProductID(String value) {
        this.ProductID = value;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String value) {
        this.MemberID = value;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String value) {
        this.Subject = value;
    }

    public String getMallID() {
        return MallID;
    }

    public void setMallID(String value) {
        this.MallID = value;
    }

    public String getCastID() {
        return CastID;
    }

    public void setCastID(String value) {
        this.CastID = value;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String value) {
        this.Category = value;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String value) {
        this.Country = value;
    }

    public String getBrandID() {
        return BrandID;
    }

    public void setBrandID(String value) {
        this.BrandID = value;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String value) {
        this.BrandName = value;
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

    public String getFinalPrice() {
        return FinalPrice;
    }

    public void setFinalPrice(String value) {
        this.FinalPrice = value;
    }

    public String getDownpay() {
        return Downpay;
    }

    public void setDownpay(String value) {
        this.Downpay = value;
    }

    public String getPostage() {
        return Postage;
    }

    public void setPostage(String value) {
        this.Postage = value;
    }

    public String getPostAbroad() {
        return PostAbroad;
    }

    public void setPostAbroad(String value) {
        this.PostAbroad = value;
    }

    public String getPostDomestic() {
        return PostDomestic;
    }

    public void setPostDomestic(String value) {
        this.PostDomestic = value;
    }

    public String getPostAbroadDomestic() {
        return PostAbroadDomestic;
    }

    public void setPostAbroadDomestic(String value) {
        this.PostAbroadDomestic = value;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String value) {
        this.Weight = value;
    }

    public String getPostWeight() {
        return PostWeight;
    }

    public void setPostWeight(String value) {
        this.PostWeight = value;
    }

    public String getPostFrom() {
        return PostFrom;
    }

    public void setPostFrom(String value) {
        this.PostFrom = value;
    }

    public String getTransportation() {
        return Transportation;
    }

    public void setTransportation(String value) {
        this.Transportation = value;
    }

    public String getAttrInfo() {
        return AttrInfo;
    }

    public void setAttrInfo(String value) {
        this.AttrInfo = value;
    }

    public String getPictures() {
        return Pictures;
    }

    public void setPictures(String value) {
        this.Pictures = value;
    }

    public String getSkuPictures() {
        return SkuPictures;
    }

    public void setSkuPictures(String value) {
        this.SkuPictures = value;
    }

    public String getSpecifics() {
        return Specifics;
    }

    public void setSpecifics(String value) {
        this.Specifics = value;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String value) {
        this.Tags = value;
    }

    public String getFreeShipping() {
        return FreeShipping;
    }

    public void setFreeShipping(String value) {
        this.FreeShipping = value;
    }

    public String getFreeTax() {
        return FreeTax;
    }

    public void setFreeTax(String value) {
        this.FreeTax = value;
    }

    public String getIsBook() {
        return IsBook;
    }

    public void setIsBook(String value) {
        this.IsBook = value;
    }

    public String getStock() {
        return Stock;
    }

    public void setStock(String value) {
        this.Stock = value;
    }

    public String getLimitBuy() {
        return LimitBuy;
    }

    public void setLimitBuy(String value) {
        this.LimitBuy = value;
    }

    public String getSelloutRisk() {
        return SelloutRisk;
    }

    public void setSelloutRisk(String value) {
        this.SelloutRisk = value;
    }

    public String getEndBuy() {
        return EndBuy;
    }

    public void setEndBuy(String value) {
        this.EndBuy = value;
    }

    public String getConsultNum() {
        return ConsultNum;
    }

    public void setConsultNum(String value) {
        this.ConsultNum = value;
    }

    public String getFavorites() {
        return Favorites;
    }

    public void setFavorites(String value) {
        this.Favorites = value;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String value) {
        this.CreateTime = value;
    }

    public String getSaleTime() {
        return SaleTime;
    }

    public void setSaleTime(String value) {
        this.SaleTime = value;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String value) {
        this.Status = value;
    }

}
