/*
 * Holds one member's contact and profile values as Strings behind getters and setters that assign
 * and return without any check.
 */
package com.seldalor.entity;

import java.io.Serializable;

public class OrderSellerInfo implements Serializable {
    /**
     * Fixed at 1, so adding a field keeps copies serialized earlier loadable, with the new field
     * read back as null. Changing a field's type, or removing this constant, would break that.
     */
    private static final long serialVersionUID = 1L;
    private String Avatar;
    private String Country;
    private String Email;
    private String MemberID;
    private String MobileNumber;
    private String Name;
    private String NickName;
    private String Telephone;

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        this.Country = country;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        this.Avatar = avatar;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String value) {
        this.MemberID = value;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String value) {
        this.Email = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String value) {
        this.NickName = value;
    }

    /**
     * Telephone and MobileNumber are separate fields, and neither setter fills in the other.
     */
    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String value) {
        this.Telephone = value;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String value) {
        this.MobileNumber = value;
    }
}
