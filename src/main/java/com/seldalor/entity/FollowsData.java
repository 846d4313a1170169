/*
 * Describes one follow record together with profile and schedule strings: follow ID, fan and
 * followed user IDs, note, creation time, avatar, nickname, country, fan, cast and product counts,
 * a subject, start and end times, cast status and start and end time stamps. Every field is a
 * String with a plain getter and setter; nothing parses, validates or links the values.
 */
package com.seldalor.entity;

public class FollowsData {
    /**
     * FollowID, FanUID and FollowUID are separate strings; nothing here ties the fan to the
     * followed user or rejects equal IDs.
     */
    private String FollowID;
    private String FanUID;
    private String FollowUID;
    private String Note;
    private String CreateTime;
    private String Avatar;
    private String NickName;
    private String Country;
    /**
     * Fans, Casts and Products are kept as text, so callers must parse them and handle empty or
     * non-numeric values.
     */
    private String Fans;
    private String Casts;
    private String Products;
    private String Subject;
    /**
     * StartTime and EndTime sit beside separate StartTimeStamp and EndTimeStamp fields; the class
     * keeps the two forms independent and never checks that they agree.
     */
    private String StartTime;
    private String EndTime;
    /**
     * Stored as given; no allowed status values are defined or checked here.
     */
    private String CastStatus;
    private String StartTimeStamp;
    private String EndTimeStamp;

    /**
     * The timestamp accessors come first but work like all the others, returning or replacing the
     * field unchanged.
     */
    public String getStartTimeStamp() {
        return StartTimeStamp;
    }

    public void setStartTimeStamp(String startTimeStamp) {
        StartTimeStamp = startTimeStamp;
    }

    public String getEndTimeStamp() {
        return EndTimeStamp;
    }

    public void setEndTimeStamp(String endTimeStamp) {
        EndTimeStamp = endTimeStamp;
    }

    public String getFollowID() {
        return FollowID;
    }

    public void setFollowID(String followID) {
        FollowID = followID;
    }

    public String getFanUID() {
        return FanUID;
    }

    public void setFanUID(String fanUID) {
        FanUID = fanUID;
    }

    public String getFollowUID() {
        return FollowUID;
    }

    public void setFollowUID(String followUID) {
        FollowUID = followUID;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getFans() {
        return Fans;
    }

    public void setFans(String fans) {
        Fans = fans;
    }

    public String getCasts() {
        return Casts;
    }

    public void setCasts(String casts) {
        Casts = casts;
    }

    public String getProducts() {
        return Products;
    }

    public void setProducts(String products) {
        Products = products;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getCastStatus() {
        return CastStatus;
    }

    public void setCastStatus(String castStatus) {
        CastStatus = castStatus;
    }

}
