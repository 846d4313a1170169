/*
 * Holds account and contact details for one member as six plain strings (member ID, email, name,
 * nickname, landline and mobile), each with a paired getter and setter.
 */
package com.seldalor.entity;

public class OppositeData {
    /**
     * The setters store values as given with no format check, so the email and phone fields may be
     * null, empty or malformed, and each field is independent of the others.
     */
    private String MemberID;// 账号
    private String Email;// 邮箱
    private String Name;// 姓名
    private String NickName;// 昵称
    private String Telephone;// 固定电话
    private String MobileNumber;// 手机号

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

}
