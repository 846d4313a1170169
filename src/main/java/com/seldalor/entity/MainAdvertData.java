/*
 * Describes one advert entry: ID, title, description, picture, type, related ID, creation, start
 * and expiry times, status, extra data, Disorder, recommendation type and HaimiScheme, all held as
 * strings. Accessors return or replace fields unchanged, and toString lists every field except
 * HaimiScheme.
 */
package com.seldalor.entity;

public class MainAdvertData {
    private String AdvertID;
    private String Title;
    private String Desc;
    private String Pic;
    private String Type;
    /**
     * Type and RelationID are independent strings; nothing here checks that RelationID suits the
     * Type.
     */
    private String RelationID;
    private String CreateTime;
    /**
     * StartTime and ExpiryTimea are text, so comparing them with a clock needs parsing first.
     */
    private String StartTime;
    private String ExpiryTimea;
    /**
     * Free text with no defined values in this class.
     */
    private String Status;
    /**
     * A single opaque string; this class does not parse it.
     */
    private String Extra;
    private String Disorder;
    /**
     * Stored as given text; the setter does not reject values outside the three in the note.
     */
    private String RecType;// 推荐类型:0即推即用 1定时每天 2定时每周
    private String HaimiScheme;

    public String getHaimiScheme() {
        return HaimiScheme;
    }

    public void setHaimiScheme(String haimiScheme) {
        HaimiScheme = haimiScheme;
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

    public String getExpiryTimea() {
        return ExpiryTimea;
    }

    public void setExpiryTimea(String expiryTimea) {
        ExpiryTimea = expiryTimea;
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

    public String getDisorder() {
        return Disorder;
    }

    public void setDisorder(String disorder) {
        Disorder = disorder;
    }

    public String getRecType() {
        return RecType;
    }

    public void setRecType(String recType) {
        RecType = recType;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, so null fields print as null; HaimiScheme is absent.
        return "MainAdvertData [AdvertID=" + AdvertID + ", Title=" + Title + ", Desc=" + Desc
                + ", Pic=" + Pic + ", Type=" + Type + ", RelationID=" + RelationID
                + ", CreateTime=" + CreateTime + ", StartTime=" + StartTime + ", ExpiryTimea="
                + ExpiryTimea + ", Status=" + Status + ", Extra=" + Extra + ", Disorder="
                + Disorder + ", RecType=" + RecType + "]";
    }

}
