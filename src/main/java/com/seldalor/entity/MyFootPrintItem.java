/*
 * Holds the product attributes for one footprint entry, the object carried by
 * MyFootPrintData.Products. Every attribute, including prices, stock, weights, flags and picture
 * fields, is stored as an unparsed String with a plain getter and setter, so parsing and
 * validation are left to the callers. ActivityLogo differs from the rest: it starts as an empty
 * string and has only a getter.
 */
package com.seldalor.entity;

/**
 * 我的足迹 实体
 */
public class MyFootPrintItem {
    /**
     * ActivityLogo defaults to the empty string instead of null, and there is no setter, so
     * getActivityLogo returns an empty string unless the field is filled by some means other than
     * these methods.
     */
    private String ActivityLogo = "";
    private String CastStatus;
    private String PostFromCountry;
    /**
     * IsValid, IsBook, FreeTax and FreeShipping are kept as text rather than booleans, so callers
     * must compare string values, and a missing value is null, not false.
     */
    private String IsValid;
    /**
     * The postage values (Postage, PostWeight, PostAbroad, PostDomestic, PostAbroadDomestic) are
     * separate strings, and nothing here keeps them in step with Weight or with each other.
     */
    private String Postage;
    /**
     * PicturesThumb, Pictures and SkuPictures are each a single String, and this class neither
     * splits nor checks their contents.
     */
    private String PicturesThumb;
    private String Specifics;
    private String IsBook;
    /**
     * ProductID and CastID are text here, while MsgDetialData keeps its ProductID and CastID as
     * ints, so matching records across the two needs a conversion.
     */
    private String ProductID;
    private String LimitBuy;
    private String CastID;
    /**
     * Stock and LimitBuy are strings, so a numeric check such as stock above zero requires the
     * caller to parse them first.
     */
    private String Stock;
    private String SkuPictures;
    private String FreeTax;
    private String AttrInfo;
    private String BrandID;
    private String Transportation;
    private String PostFrom;
    private String Weight;
    private String SaleTime;
    private String SelloutRisk;
    /**
     * MarketPrice, DomesticPrice, FinalPrice and Downpay are stored as unparsed text, so any
     * arithmetic or comparison between them needs conversion, and nothing here enforces an order
     * among them.
     */
    private String MarketPrice;
    private String PostAbroadDomestic;
    private String Subject;
    private String ConsultNum;
    private String DomesticPrice;
    private String Favorites;
    private String Country;
    private String Pictures;
    /**
     * This MemberID belongs to the product record and is separate from the MemberID field on the
     * wrapping MyFootPrintData entry; nothing here keeps the two in step.
     */
    private String MemberID;
    private String FreeShipping;
    private String MallID;
    private String Status;
    private String Tags;
    private String Category;
    private String PostWeight;
    private String PostAbroad;
    /**
     * CreateTime, SaleTime and EndBuy are raw strings in whatever format the source supplied, and
     * no date parsing or range check happens here.
     */
    private String CreateTime;
    private String EndBuy;
    private String FinalPrice;
    private String BrandName;
    private String PostDomestic;
    private String Downpay;

    public String getActivityLogo() {
        return ActivityLogo;
    }

    public String getCastStatus() {
        return CastStatus;
    }

    /**
     * Like every setter in this class, this stores the argument as given, null included, with no
     * trimming or validation.
     */
    public void setCastStatus(String castStatus) {
        CastStatus = castStatus;
    }

    public String getPostFromCountry() {
        return PostFromCountry;
    }

    public void setPostFromCountry(String postFromCountry) {
        PostFromCountry = postFromCountry;
    }

    public String getIsValid() {
        return IsValid;
    }

    public void setIsValid(String isValid) {
        IsValid = isValid;
    }

    public String getPostage() {
        return Postage;
    }

    public void setPostage(String postage) {
        Postage = postage;
    }

    public String getPicturesThumb() {
        return PicturesThumb;
    }

    public void setPicturesThumb(String picturesThumb) {
        PicturesThumb = picturesThumb;
    }

    public String getSpecifics() {
        return Specifics;
    }

    public void setSpecifics(String specifics) {
        Specifics = specifics;
    }

    public String getIsBook() {
        return IsBook;
    }

    public void setIsBook(String isBook) {
        IsBook = isBook;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getLimitBuy() {
        return LimitBuy;
    }

    public void setLimitBuy(String limitBuy) {
        LimitBuy = limitBuy;
    }

    public String getCastID() {
        return CastID;
    }

    public void setCastID(String castID) {
        CastID = castID;
    }

    public String getStock() {
        return Stock;
    }

    public void setStock(String stock) {
        Stock = stock;
    }

    public String getSkuPictures() {
        return SkuPictures;
    }

    public void setSkuPictures(String skuPictures) {
        SkuPictures = skuPictures;
    }

    public String getFreeTax() {
        return FreeTax;
    }

    public void setFreeTax(String freeTax) {
        FreeTax = freeTax;
    }

    public String getAttrInfo() {
        return AttrInfo;
    }

    public void setAttrInfo(String attrInfo) {
        AttrInfo = attrInfo;
    }

    public String getBrandID() {
        return BrandID;
    }

    public void setBrandID(String brandID) {
        BrandID = brandID;
    }

    public String getTransportation() {
        return Transportation;
    }

    public void setTransportation(String transportation) {
        Transportation = transportation;
    }

    public String getPostFrom() {
        return PostFrom;
    }

    public void setPostFrom(String postFrom) {
        PostFrom = postFrom;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getSaleTime() {
        return SaleTime;
    }

    public void setSaleTime(String saleTime) {
        SaleTime = saleTime;
    }

    public String getSelloutRisk() {
        return SelloutRisk;
    }

    public void setSelloutRisk(String selloutRisk) {
        SelloutRisk = selloutRisk;
    }

    public String getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        MarketPrice = marketPrice;
    }

    public String getPostAbroadDomestic() {
        return PostAbroadDomestic;
    }

    public void setPostAbroadDomestic(String postAbroadDomestic) {
        PostAbroadDomestic = postAbroadDomestic;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getConsultNum() {
        return ConsultNum;
    }

    public void setConsultNum(String consultNum) {
        ConsultNum = consultNum;
    }

    public String getDomesticPrice() {
        return DomesticPrice;
    }

    public void setDomesticPrice(String domesticPrice) {
        DomesticPrice = domesticPrice;
    }

    public String getFavorites() {
        return Favorites;
    }

    public void setFavorites(String favorites) {
        Favorites = favorites;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getPictures() {
        return Pictures;
    }

    public void setPictures(String pictures) {
        Pictures = pictures;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getFreeShipping() {
        return FreeShipping;
    }

    public void setFreeShipping(String freeShipping) {
        FreeShipping = freeShipping;
    }

    public String getMallID() {
        return MallID;
    }

    public void setMallID(String mallID) {
        MallID = mallID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getPostWeight() {
        return PostWeight;
    }

    public void setPostWeight(String postWeight) {
        PostWeight = postWeight;
    }

    public String getPostAbroad() {
        return PostAbroad;
    }

    public void setPostAbroad(String postAbroad) {
        PostAbroad = postAbroad;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getEndBuy() {
        return EndBuy;
    }

    public void setEndBuy(String endBuy) {
        EndBuy = endBuy;
    }

    /**
     * FinalPrice comes back exactly as stored, so callers that format prices must handle null when
     * the source omitted it.
     */
    public String getFinalPrice() {
        return FinalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        FinalPrice = finalPrice;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getPostDomestic() {
        return PostDomestic;
    }

    public void setPostDomestic(String postDomestic) {
        PostDomestic = postDomestic;
    }

    public String getDownpay() {
        return Downpay;
    }

    /**
     * Setting Downpay leaves FinalPrice and every other price field unchanged, since each setter
     * touches only its own field.
     */
    public void setDownpay(String downpay) {
        Downpay = downpay;
    }

}
