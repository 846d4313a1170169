/*
 * Plain mutable holder for a member's ID, nickname, country and avatar. It has one getter and
 * setter per field and does no validation, so any field may be null.
 */
package com.seldalor.search.entity;

public class Memberinfo {
    private String MemberID;
    private String NickName;
    private String Country;
    private String Avatar;

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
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

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }
}
