/*
 * Carries one product entry's values as Strings, with plain getters and setters. Two read-only
 * helpers derive an answer from stored fields each time they are called. isFromFreeTradeZone
 * compares TradeType with a fixed string, and getWapUrl hands ProductID to ApiUrls to build an
 * address. The class is Serializable with no declared serialVersionUID, so changing its fields
 * changes the computed identifier and breaks loading of copies serialized earlier.
 */
package com.seldalor.entity;

import com.seldalor.activity.ApiUrls;

import java.io.Serializable;

public class OrderProductsInfo implements Serializable {
    private String AlertMsg;
    private String Amount;
    private String ArgueAmount;
    private String ArgueID;
    private String AttrInfo;
    private String EscrowID;
    private String EscrowProductID;
    private String MaxArgue;
    private String Picture;
    private String Postages;
    private String Price;
    private String ProductID;
    private String Quantity;
    private String RefundStatus;
    private String SkuID;
    private String SkuKey;
    private String Specific;
    private String Subject;
    private String TradeType;
    private String Utm_Source;
    /**
     * Starts as "0", so reading it before any set gives zero text instead of null; every other
     * field here starts null.
     */
    private String RefundDays = "0";

    public String getSkuID() {
        return SkuID;
    }

    public void setSkuID(String value) {
        this.SkuID = value;
    }

    public String getAlertMsg() {
        return AlertMsg;
    }

    public void setAlertMsg(String value) {
        this.AlertMsg = value;
    }

    public String getRefundStatus() {
        return RefundStatus;
    }

    public void setRefundStatus(String v) {
        this.RefundStatus = v;
    }

    public String getAttrInfo() {
        return AttrInfo;
    }

    public void setAttrInfo(String attrInfo) {
        this.AttrInfo = attrInfo;
    }

    public String getSkuKey() {
        return SkuKey;
    }

    public void setSkuKey(String value) {
        this.SkuKey = value;
    }

    public String getEscrowProductID() {
        return EscrowProductID;
    }

    public void setEscrowProductID(String escrowProductID) {
        this.EscrowProductID = escrowProductID;
    }

    public String getEscrowID() {
        return EscrowID;
    }

    public void setEscrowID(String value) {
        this.EscrowID = value;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String value) {
        this.ProductID = value;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String value) {
        this.Subject = value;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String value) {
        this.Picture = value;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String value) {
        this.Price = value;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String value) {
        this.Quantity = value;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String value) {
        this.Amount = value;
    }

    public String getSpecific() {
        return Specific;
    }

    public void setSpecific(String value) {
        this.Specific = value;
    }

    public String getTradeType() {
        return TradeType;
    }

    /**
     * Calls equals on the constant, so a null TradeType returns false instead of throwing. The
     * match is exact and case-sensitive, so "tax_protected" or " TAX_PROTECTED" also return false.
     */
    public boolean isFromFreeTradeZone() {
        return "TAX_PROTECTED".equals(TradeType);
    }

    /**
     * Builds the address on every call from the current ProductID instead of storing it. A later
     * setProductID changes what this returns, and no address is kept in serialized state.
     */
    public String getWapUrl() {
        return ApiUrls.getProductWapUrl(ProductID);
    }

    public String getUtm_Source() {
        return Utm_Source;
    }

    public void setUtm_Source(String value) {
        this.Utm_Source = value;
    }

    /**
     * Writes the field that isFromFreeTradeZone tests, so changing the trade type can flip that
     * answer.
     */
    public void setTradeType(String value) {
        this.TradeType = value;
    }

    public String getArgueID() {
        return ArgueID;
    }

    public void setArgueID(String value) {
        this.ArgueID = value;
    }

    public String getMaxArgue() {
        return MaxArgue;
    }

    public void setMaxArgue(String value) {
        this.MaxArgue = value;
    }

    public String getPostages() {
        return Postages;
    }

    public void setPostages(String postages) {
        this.Postages = postages;
    }

    /**
     * ArgueAmount, Amount and Price are independent strings. Nothing here multiplies Price by
     * Quantity or checks the amounts against each other.
     */
    public String getArgueAmount() {
        return ArgueAmount;
    }

    public void setArgueAmount(String value) {
        this.ArgueAmount = value;
    }

    /**
     * Returns "0" until a setter runs, or null if null was set.
     */
    public String getRefundDays() {
        return RefundDays;
    }

    public void setRefundDays(String value) {
        this.RefundDays = value;
    }
}
