/*
 * Plain holder of a person's profile strings: name, nickname, avatar, email, member ID, platform
 * and push ID, each with a getter and setter and no derived values. Every field starts null, and
 * setters store whatever they are given, null or empty included.
 */
package com.seldalor.entity;

public class CreaterData {
    private String Name;
    private String Avatar;
    private String PushID;
    private String Email;
    private String MemberID;
    /**
     * Free text; no set of allowed platform values is checked here.
     */
    private String Platform;
    private String NickName;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getPushID() {
        return PushID;
    }

    public void setPushID(String pushID) {
        PushID = pushID;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }
}
