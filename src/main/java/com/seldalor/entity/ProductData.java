/*
 * Holds a product's values as Strings, with a getter and setter per field; none of them parses,
 * checks or derives anything. Prices, weights, stock, flags and times are all text, so numeric,
 * boolean and date handling lives in callers. Unlike the other entity classes beside it, it does
 * not implement Serializable. Writing an instance with Java object serialization therefore fails
 * with NotSerializableException.
 */
package com.seldalor.entity;

/**
 * No field has an initializer, so every getter returns null until its setter runs or same-package
 * code assigns the field.
 */
public class ProductData {
    /**
     * All fields are package-private, so code in com.seldalor.entity can read and write them
     * directly and bypass the setters.
     */
    String CastID;
    /**
     * Not tied to CastID here; setting either leaves the other as it was.
     */
    String CastStatus;
    String Category;
    String ConsultNum;
    String Country;
    /**
     * CreateTime and CreateTimeStamp, like SaleTime and SaleTimeStamp, are set separately, and no
     * accessor keeps a pair in step.
     */
    String CreateTime;
    String CreateTimeStamp;
    /**
     * DomesticPrice, MarketPrice and FinalPrice are independent strings. FinalPrice is not
     * computed from the others or from Downpay.
     */
    String DomesticPrice;
    String Downpay;
    String EndBuy;
    String Favorites;
    String FinalPrice;
    /**
     * FreeShipping, FreeTax and IsBook hold flag text rather than booleans. An unset flag reads
     * null, which callers must handle apart from any text that means false.
     */
    String FreeShipping;
    String FreeTax;
    String IsBook;
    /**
     * LimitBuy and Stock are not compared here, so a LimitBuy larger than Stock is accepted as is.
     */
    String LimitBuy;
    String MallID;
    String MarketPrice;
    String MemberID;
    /**
     * Pictures, PicturesThumb and SkuPictures are each a single String. Any list structure inside
     * them is left to callers to split.
     */
    String Pictures;
    String PicturesThumb;
    /**
     * PostAbroad, PostDomestic, PostAbroadDomestic and Postage are stored separately, and Postage
     * is never summed from the other three.
     */
    String PostAbroad;
    String PostAbroadDomestic;
    String PostDomestic;
    /**
     * PostFrom and PostFromCountry are independent of Country, so these fields can hold different
     * values with nothing checking them against each other.
     */
    String PostFrom;
    String PostFromCountry;
    /**
     * Not derived from Weight; each of the two has its own setter.
     */
    String PostWeight;
    String Postage;
    String ProductID;
    String SaleTime;
    String SaleTimeStamp;
    String SelloutRisk;
    String SkuPictures;
    String Specifics;
    String Status;
    String Stock;
    String Subject;
    String Tags;
    String Transportation;
    String Weight;

    public String getPostFromCountry() {
        return PostFromCountry;
    }

    public void setPostFromCountry(String postFromCountry) {
        this.PostFromCountry = postFromCountry;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        this.Country = country;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        this.ProductID = productID;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        this.MemberID = memberID;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        this.Subject = subject;
    }

    public String getMallID() {
        return MallID;
    }

    public void setMallID(String mallID) {
        this.MallID = mallID;
    }

    public String getCastID() {
        return CastID;
    }

    public void setCastID(String castID) {
        this.CastID = castID;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        this.Category = category;
    }

    public String getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.MarketPrice = marketPrice;
    }

    public String getDomesticPrice() {
        return DomesticPrice;
    }

    public void setDomesticPrice(String domesticPrice) {
        this.DomesticPrice = domesticPrice;
    }

    public String getFinalPrice() {
        return FinalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        this.FinalPrice = finalPrice;
    }

    public String getDownpay() {
        return Downpay;
    }

    public void setDownpay(String downpay) {
        this.Downpay = downpay;
    }

    public String getPostage() {
        return Postage;
    }

    public void setPostage(String postage) {
        this.Postage = postage;
    }

    public String getPostAbroad() {
        return PostAbroad;
    }

    public void setPostAbroad(String postAbroad) {
        this.PostAbroad = postAbroad;
    }

    public String getPostDomestic() {
        return PostDomestic;
    }

    public void setPostDomestic(String postDomestic) {
        this.PostDomestic = postDomestic;
    }

    public String getPostAbroadDomestic() {
        return PostAbroadDomestic;
    }

    public void setPostAbroadDomestic(String postAbroadDomestic) {
        this.PostAbroadDomestic = postAbroadDomestic;
    }

    public String getWeight() {
        return Weight;
    }

    /**
     * Accepts any text, empty included; it is not checked as a number or compared with PostWeight.
     */
    public void setWeight(String weight) {
        this.Weight = weight;
    }

    public String getPostWeight() {
        return PostWeight;
    }

    public void setPostWeight(String postWeight) {
        this.PostWeight = postWeight;
    }

    public String getPostFrom() {
        return PostFrom;
    }

    public void setPostFrom(String postFrom) {
        this.PostFrom = postFrom;
    }

    public String getTransportation() {
        return Transportation;
    }

    public void setTransportation(String transportation) {
        this.Transportation = transportation;
    }

    public String getPictures() {
        return Pictures;
    }

    public void setPictures(String pictures) {
        this.Pictures = pictures;
    }

    public String getSkuPictures() {
        return SkuPictures;
    }

    public void setSkuPictures(String skuPictures) {
        this.SkuPictures = skuPictures;
    }

    public String getSpecifics() {
        return Specifics;
    }

    public void setSpecifics(String specifics) {
        this.Specifics = specifics;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        this.Tags = tags;
    }

    public String getFreeShipping() {
        return FreeShipping;
    }

    /**
     * Stores the text unchanged, so "true", "1" or empty are all kept as given.
     */
    public void setFreeShipping(String freeShipping) {
        this.FreeShipping = freeShipping;
    }

    public String getFreeTax() {
        return FreeTax;
    }

    public void setFreeTax(String freeTax) {
        this.FreeTax = freeTax;
    }

    public String getIsBook() {
        return IsBook;
    }

    public void setIsBook(String isBook) {
        this.IsBook = isBook;
    }

    public String getStock() {
        return Stock;
    }

    /**
     * Accepts any text, including empty or negative values. Nothing here checks that it is a whole
     * number.
     */
    public void setStock(String stock) {
        this.Stock = stock;
    }

    public String getLimitBuy() {
        return LimitBuy;
    }

    /**
     * Stores the limit without looking at Stock or any other field.
     */
    public void setLimitBuy(String limitBuy) {
        this.LimitBuy = limitBuy;
    }

    public String getSelloutRisk() {
        return SelloutRisk;
    }

    public void setSelloutRisk(String selloutRisk) {
        this.SelloutRisk = selloutRisk;
    }

    public String getEndBuy() {
        return EndBuy;
    }

    public void setEndBuy(String endBuy) {
        this.EndBuy = endBuy;
    }

    public String getConsultNum() {
        return ConsultNum;
    }

    public void setConsultNum(String consultNum) {
        this.ConsultNum = consultNum;
    }

    public String getFavorites() {
        return Favorites;
    }

    public void setFavorites(String favorites) {
        this.Favorites = favorites;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        this.CreateTime = createTime;
    }

    public String getSaleTime() {
        return SaleTime;
    }

    public void setSaleTime(String saleTime) {
        this.SaleTime = saleTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public String getCreateTimeStamp() {
        return CreateTimeStamp;
    }

    public void setCreateTimeStamp(String createTimeStamp) {
        this.CreateTimeStamp = createTimeStamp;
    }

    public String getSaleTimeStamp() {
        return SaleTimeStamp;
    }

    /**
     * Does not update SaleTime; the readable time and the timestamp are changed separately.
     */
    public void setSaleTimeStamp(String saleTimeStamp) {
        this.SaleTimeStamp = saleTimeStamp;
    }

    public String getPicturesThumb() {
        return PicturesThumb;
    }

    public void setPicturesThumb(String picturesThumb) {
        this.PicturesThumb = picturesThumb;
    }

    public String getCastStatus() {
        return CastStatus;
    }

    /**
     * Accepts any text, and CastStatus is not checked against CastID, which may still be null.
     */
    public void setCastStatus(String castStatus) {
        this.CastStatus = castStatus;
    }
}
