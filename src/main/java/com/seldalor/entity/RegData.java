/*
 * Holds registration data and turns its "Y" flags into booleans. Only MemberID can be set through
 * a method.
 */
package com.seldalor.entity;

public class RegData {
    String Avatar;
    String MemberID;
    String IsWelcome;
    String NewNickName;//昵称
    String NeedBindMobile;//是否需要绑定手机
    String HasOldRecords;//是否是老用户
    
    
    
    public String getNewNickName() {
        return NewNickName;
    }


    /**
     * The comparison ignores case: "Y" and "y" both give true. Null, "N" or any other text gives
     * false, since equalsIgnoreCase returns false for a null argument.
     */
    public boolean getIsWelcome(){
        if("Y".equalsIgnoreCase(IsWelcome)){
            return true;
        }
        return false;
    }
    


    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }
    
    /**
     * Unlike getIsWelcome, this check is case-sensitive, so "y" gives false, and null also gives
     * false. isOldAccount follows the same rule.
     */
    public boolean needBindMobile(){
        return "Y".equals(NeedBindMobile);
    }

    public boolean isOldAccount() {
        return "Y".equals(HasOldRecords);
    }

    public String getAvatar() {
        return Avatar;
    }



    @Override
    public String toString() {
        return "RegData{" +
                "Avatar='" + Avatar + '\'' +
                ", MemberID='" + MemberID + '\'' +
                ", IsWelcome='" + IsWelcome + '\'' +
                ", NewNickName='" + NewNickName + '\'' +
                ", NeedBindMobile='" + NeedBindMobile + '\'' +
                ", HasOldRecords='" + HasOldRecords + '\'' +
                '}';
    }
}
