/*
 * Serializable customs-declaration info extending BaseHaitaoEntity: certificate draft ID, name, ID
 * card code and image, declaration type, tip text and two flags held as strings. isNeedCustom and
 * isHasCustom turn those flag strings into booleans; only IsNeedCustom and HasCustom have setters,
 * the rest are read-only here.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.io.Serializable;

public class CustomInfoData extends BaseHaitaoEntity implements Serializable {

    /**
     * Explicit serial ID keeps Java serialization from deriving one from the class shape.
     */
    private static final long serialVersionUID = -7741329845691155516L;

    private String IdcardImg;
    private String Name;
    private String NeedCustomCertificate;// 报关类型
    private String CertID;// 草稿ID
    private String IdcardCode;// 身份证号
    private String IsNeedCustom;// 该商品是否为报关商品（true：表示需要报关完成才能下单。false：表示不需要报关完成也能下单）
    private String HasCustom;// 该商品是否有报关申请资料
    private String ArgueTip;// 备的提示文字

    public String getIsNeedCustom() {
        return IsNeedCustom;
    }

    public void setIsNeedCustom(String isNeedCustom) {
        IsNeedCustom = isNeedCustom;
    }

    public String getHasCustom() {
        return HasCustom;
    }

    public void setHasCustom(String hasCustom) {
        HasCustom = hasCustom;
    }

    public String getArgueTip() {
        return ArgueTip;
    }

    public boolean isNeedCustom() {
        // True only for the exact lowercase text "true"; "TRUE", "1" or null give false.
        return "true".equals(getIsNeedCustom());
    }

    public boolean isHasCustom() {
        // Same rule as isNeedCustom, applied to HasCustom.
        return "true".equals(getHasCustom());
    }

    public String getIdcardCode() {
        return IdcardCode;
    }

    public String getIdcardImg() {
        return IdcardImg;
    }

    public String getName() {
        return Name;
    }

    public String getNeedCustomCertificate() {
        return NeedCustomCertificate;
    }

    public String getCertID() {
        return CertID;
    }

}
