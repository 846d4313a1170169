/*
 * Holds one start-up picture entry as strings: an image path and ID, a target Url and HaimiScheme,
 * a relation ID, a type and an expiry time.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class StartUpPictureData extends BaseHaitaoEntity {
    private String ImagePath;
    private String Url;
    private String RelationID;
    private String Type;
    /**
     * ExpiryTime is plain text, and nothing here compares it with the clock, so deciding whether
     * the picture has expired is up to the caller.
     */
    private String ExpiryTime;
    private String ImageID;

    /**
     * HaimiScheme and ImageID have getters but no setters, so neither can be assigned through this
     * class's methods.
     */
    private String HaimiScheme;

    public String getHaimiScheme() {
        return HaimiScheme;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String value) {
        this.Url = value;
    }

    public String getRelationID() {
        return RelationID;
    }

    public void setRelationID(String value) {
        this.RelationID = value;
    }

    public String getType() {
        return Type;
    }

    public void setType(String value) {
        this.Type = value;
    }

    //过期时间
    public String getExpiryTime() {
        return ExpiryTime;
    }

    public void setExpiryTime(String value) {
        this.ExpiryTime = value;
    }

    public String getImageID() {
        return ImageID;
    }

    //图片地址
    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String value) {
        this.ImagePath = value;
    }

    /**
     * The string form lists only five fields. ImageID, HaimiScheme and any superclass state are
     * left out.
     */
    @Override
    public String toString() {
        return "StartUpPictureData{" +
                "ImagePath='" + ImagePath + '\'' +
                ", Url='" + Url + '\'' +
                ", RelationID='" + RelationID + '\'' +
                ", Type='" + Type + '\'' +
                ", ExpiryTime='" + ExpiryTime + '\'' +
                '}';
    }
}
