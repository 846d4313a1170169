/*
 * Holds an identity-certificate record for a member: name, ID card code, front and back card
 * images, and verification status, times and note, all as strings. Three helpers read state from
 * these fields: isFailed and isPending compare VerifyStatus with fixed words, and isPictureNeed
 * checks the two image fields.
 */
package com.seldalor.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class ClearanceData implements Serializable {
    private String CertID;
    private String MemberID;
    private String Name;
    private String IdcardCode;
    private String IdcardImgFront;
    private String IdcardImgBack;
    /**
     * Only compared as literal text by isFailed and isPending, never parsed.
     */
    private String VerifyStatus;
    private String CreateTime;
    private String VerifyTime;
    private String VerifyNote;// 审核失败原因

    public boolean isFailed() {
        // Exact, case-sensitive match against "Failed"; null or any other status gives false.
        return "Failed".equals(VerifyStatus);
    }

    public boolean isPending() {
        // Same exact comparison with "Pending"; a status that is neither word makes both helpers
        // false.
        return "Pending".equals(VerifyStatus);
    }

    public boolean isPictureNeed() {
        // True when either image is null or empty, e.g. front set but back empty gives true; false
        // only when both are non-empty.
        if (TextUtils.isEmpty(this.IdcardImgFront) || TextUtils.isEmpty(this.IdcardImgBack)) {
            return true;
        } else
            return false;
    }

    public String getCertID() {
        return CertID;
    }

    public void setCertID(String certID) {
        CertID = certID;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIdcardCode() {
        return IdcardCode;
    }

    public void setIdcardCode(String idcardCode) {
        IdcardCode = idcardCode;
    }

    public String getIdcardImgFront() {
        return IdcardImgFront;
    }

    public void setIdcardImgFront(String idcardImgFront) {
        IdcardImgFront = idcardImgFront;
    }

    public String getIdcardImgBack() {
        return IdcardImgBack;
    }

    public void setIdcardImgBack(String idcardImgBack) {
        IdcardImgBack = idcardImgBack;
    }

    public String getVerifyStatus() {
        return VerifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        VerifyStatus = verifyStatus;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getVerifyTime() {
        return VerifyTime;
    }

    public void setVerifyTime(String verifyTime) {
        VerifyTime = verifyTime;
    }

    public String getVerifyNote() {
        return VerifyNote;
    }

    public void setVerifyNote(String verifyNote) {
        VerifyNote = verifyNote;
    }

}
