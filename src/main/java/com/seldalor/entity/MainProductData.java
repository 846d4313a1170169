/*
 * Describes one product entry: advert ID, title, description, picture, type, related ID, creation,
 * start and expiry times with separate timestamp strings, status, extra, final price, stock,
 * country and an int ProductStatus. Every field except ProductStatus is a String; accessors return
 * or replace values unchanged, and toString prints all seventeen fields.
 */
package com.seldalor.entity;

public class MainProductData {
    private String AdvertID;
    private String Title;
    private String Desc;
    private String Pic;
    /**
     * Type and RelationID are free strings; nothing here checks that they match.
     */
    private String Type;
    private String RelationID;
    private String CreateTime;
    private String StartTime;
    private String ExpiryTime;
    /**
     * Held as text, so the 0 and -1 in the note are the strings "0" and "-1"; nothing here rejects
     * other values.
     */
    private String Status;// 推荐状态:0 上架 -1 下架
    private String Extra;
    /**
     * FinalPrice and Stock are strings, so arithmetic or stock checks need parsing and must handle
     * empty or non-numeric text.
     */
    private String FinalPrice;
    private String Stock;
    private String Country;
    /**
     * The timestamp strings sit beside StartTime and ExpiryTime; the class keeps each pair
     * separately and never checks that they agree.
     */
    private String StartTimeStamp;
    private String ExpiryTimeStamp;
    /**
     * The only primitive field: it starts at 0 and cannot be null, unlike the strings, which start
     * null.
     */
    private int ProductStatus = 0;

    public int getProductStatus() {
        return ProductStatus;
    }

    public void setProductStatus(int productStatus) {
        ProductStatus = productStatus;
    }

    public String getAdvertID() {
        return AdvertID;
    }

    public void setAdvertID(String advertID) {
        AdvertID = advertID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getRelationID() {
        return RelationID;
    }

    public void setRelationID(String relationID) {
        RelationID = relationID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getExpiryTime() {
        return ExpiryTime;
    }

    public void setExpiryTime(String expiryTime) {
        ExpiryTime = expiryTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getExtra() {
        return Extra;
    }

    public void setExtra(String extra) {
        Extra = extra;
    }

    public String getFinalPrice() {
        return FinalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        FinalPrice = finalPrice;
    }

    public String getStock() {
        return Stock;
    }

    public void setStock(String stock) {
        Stock = stock;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getStartTimeStamp() {
        return StartTimeStamp;
    }

    public void setStartTimeStamp(String startTimeStamp) {
        StartTimeStamp = startTimeStamp;
    }

    public String getExpiryTimeStamp() {
        return ExpiryTimeStamp;
    }

    public void setExpiryTimeStamp(String expiryTimeStamp) {
        ExpiryTimeStamp = expiryTimeStamp;
    }

    @Override
    public String toString() {
        // Plain concatenation: null strings print as null, and ProductStatus prints as its number,
        // e.g. 0 by default.
        return "MainProductData [AdvertID=" + AdvertID + ", Title=" + Title + ", Desc=" + Desc
                + ", Pic=" + Pic + ", Type=" + Type + ", RelationID=" + RelationID
                + ", CreateTime=" + CreateTime + ", StartTime=" + StartTime + ", ExpiryTime="
                + ExpiryTime + ", Status=" + Status + ", Extra=" + Extra + ", FinalPrice="
                + FinalPrice + ", Stock=" + Stock + ", Country=" + Country + ", StartTimeStamp="
                + StartTimeStamp + ", ExpiryTimeStamp=" + ExpiryTimeStamp + ", ProductStatus="
                + ProductStatus + "]";
    }
}
