/*
 * Mutable bean for a user entry in hot-search results, also marked with HotSearchFlag. IsAdmin is
 * kept as a string, and isAdmin turns it into a boolean.
 */
package com.seldalor.search.entity;

public class HotSearchUserItem implements HotSearchFlag {
    private String UserID;
    private String UserFace;
    private String NickName;
    private String IsAdmin;
    private String MemberRole;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUserFace() {
        return UserFace;
    }

    public void setUserFace(String userFace) {
        UserFace = userFace;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getIsAdmin() {
        return IsAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        IsAdmin = isAdmin;
    }

    public String getMemberRole() {
        return MemberRole;
    }

    public void setMemberRole(String memberRole) {
        MemberRole = memberRole;
    }

    /**
     * True only for exactly "Y"; null, "N", "y" or any other text give false. Putting the constant
     * first avoids a NullPointerException when IsAdmin is null.
     */
    public boolean isAdmin() {
        return "Y".equals(IsAdmin);
    }

    @Override
    public String toString() {
        return "HotSearchUserItem [UserID=" + UserID + ", UserFace=" + UserFace + ", NickName=" + NickName
                + ", IsAdmin=" + IsAdmin + ", MemberRole=" + MemberRole + "]";
    }
}
