/*
 * Holds one record of text values and three lists, filled through setters and read back through
 * getters with no parsing, validation or conversion in between. Amounts, counts, flags, times and
 * timestamps are all kept as String, so any arithmetic, comparison or date handling happens in the
 * caller. The class implements Serializable without declaring serialVersionUID, so the runtime
 * derives one from the class's shape. Adding, removing or renaming members changes that identifier
 * and stops instances serialized earlier from loading. Each time field and its matching timestamp
 * field are independent: setting one never updates the other.
 */
package com.seldalor.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every field starts null except RefundDays, and getters return null until the matching setter
 * runs; no constructor fills anything in.
 */
public class OrderArgueDetailData implements Serializable {
    /**
     * Package-private, unlike most fields here, so code in com.seldalor.entity can read or assign
     * it directly. Such writes skip setSellerDoTime but still change what getSellerDoTime returns.
     */
    String SellerDoTime;
    private String AddProofLeftTime;
    private String Amount;
    private String ApplyArbitTime;
    private String ApplyArbitTimeStamp;
    private String ArbitInvalidTimeStamp;
    private String ArbitTime;
    private String ArbitTimeStamp;
    private String Arbitration;
    private String ArbitratorNote;
    private String ArgueID;
    private String ArgueType;
    private String BelongToApp;
    private String BuyerAddShipDueStamp;
    private String BuyerAmount;
    private String BuyerID;
    private String BuyerNote;
    private String BuyerPictures;
    private String BuyerReason;
    private String BuyerShipAddTime;
    private String BuyerShipAddTimeStamp;
    private String BuyerShipName;
    private String BuyerShipNo;
    private String BuyerShipNote;
    private String CreateTime;
    private String CreateTimeStamp;
    private String EscrowID;
    private String EscrowStatus;
    private String EscrowStatusBefore;
    private String IsTakeover;
    private String MaxArgue;
    private String Postage;
    private String ProductID;
    private String ResultAmount;
    private String ResultBonus;
    private String ResultCoupon;
    private String ResultCredit;
    private String SellerAgreeShipTime;
    private String SellerAgreeShipTimeStamp;
    /**
     * Also package-private, so same-package code can change it without going through
     * setSellerDoDue.
     */
    String SellerDoDue;
    private String SellerDoDueStamp;
    /**
     * Shared by two accessor pairs, getSellerDoTimeStamp/setSellerDoTimeStamp and
     * getSellerDoTimStamp/setSellerDoTimStamp. A write through either pair is what both getters
     * return.
     */
    private String SellerDoTimeStamp;
    private String SellerID;
    private String SellerNote;
    private String SellerPictures;
    private String SellerRejectReceiptNote;
    private String SellerRejectReceiptTime;
    private String SellerRejectReceiptTimeStamp;
    private String SellerShipAddress;
    private String SellerShipNote;
    private String SkuID;
    private String Status;
    private String Type;
    private String UpdateTime;
    private String UpdateTimeStamp;
    /**
     * The only field with an initial value, so a new instance reports "0" here while the rest read
     * null. Passing null to setRefundDays replaces the default, and code that parses this value
     * then gets null.
     */
    private String RefundDays = "0";
    /**
     * Holds exactly the list handed to setAppealData. No copy is made and no empty list is
     * created, so it stays null until that setter runs.
     */
    private ArrayList<ArbitDataItem> AppealData;
    /**
     * Unlike the other two lists, its elements are plain Strings. It is null until setInfoNote is
     * called.
     */
    private ArrayList<String> InfoNote;
    private ArrayList<ArbitDataItem> ArbitData;

    public String getRefundDays() {
        return RefundDays;
    }

    public void setRefundDays(String value) {
        this.RefundDays = value;
    }

    public String getSkuID() {
        return SkuID;
    }

    public void setSkuID(String value) {
        this.SkuID = value;
    }

    public String getBelongToApp() {
        return BelongToApp;
    }

    public void setBelongToApp(String value) {
        this.BelongToApp = value;
    }

    public String getSellerAgreeShipTimeStamp() {
        return SellerAgreeShipTimeStamp;
    }

    public void setSellerAgreeShipTimeStamp(String value) {
        this.SellerAgreeShipTimeStamp = value;
    }

    public String getBuyerShipAddTimeStamp() {
        return BuyerShipAddTimeStamp;
    }

    public void setBuyerShipAddTimeStamp(String value) {
        this.BuyerShipAddTimeStamp = value;
    }

    public String getSellerRejectReceiptTime() {
        return SellerRejectReceiptTime;
    }

    public void setSellerRejectReceiptTime(String value) {
        this.SellerRejectReceiptTime = value;
    }

    public String getSellerRejectReceiptTimeStamp() {
        return SellerRejectReceiptTimeStamp;
    }

    public void setSellerRejectReceiptTimeStamp(String value) {
        this.SellerRejectReceiptTimeStamp = value;
    }

    public String getSellerRejectReceiptNote() {
        return SellerRejectReceiptNote;
    }

    public void setSellerRejectReceiptNote(String value) {
        this.SellerRejectReceiptNote = value;
    }

    public String getBuyerAddShipDueStamp() {
        return BuyerAddShipDueStamp;
    }

    public void setBuyerAddShipDueStamp(String value) {
        this.BuyerAddShipDueStamp = value;
    }

    /**
     * ArgueType and Type are separate fields with separate setters; nothing here keeps them
     * consistent with each other.
     */
    public String getArgueType() {
        return ArgueType;
    }

    public void setArgueType(String value) {
        this.ArgueType = value;
    }

    public String getSellerAgreeShipTime() {
        return SellerAgreeShipTime;
    }

    public void setSellerAgreeShipTime(String value) {
        this.SellerAgreeShipTime = value;
    }

    public String getBuyerShipAddTime() {
        return BuyerShipAddTime;
    }

    public void setBuyerShipAddTime(String value) {
        this.BuyerShipAddTime = value;
    }

    public String getBuyerShipNote() {
        return BuyerShipNote;
    }

    public void setBuyerShipNote(String value) {
        this.BuyerShipNote = value;
    }

    public String getBuyerShipName() {
        return BuyerShipName;
    }

    public void setBuyerShipName(String value) {
        this.BuyerShipName = value;
    }

    public String getBuyerShipNo() {
        return BuyerShipNo;
    }

    public void setBuyerShipNo(String value) {
        this.BuyerShipNo = value;
    }

    public String getSellerShipAddress() {
        return SellerShipAddress;
    }

    public void setSellerShipAddress(String value) {
        this.SellerShipAddress = value;
    }

    public String getSellerShipNote() {
        return SellerShipNote;
    }

    public void setSellerShipNote(String value) {
        this.SellerShipNote = value;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the result changes this
     * object. The result is null if no list was ever set.
     */
    public ArrayList<ArbitDataItem> getAppealData() {
        return AppealData;
    }

    /**
     * Keeps a reference to the caller's list, so later changes the caller makes to that list show
     * up here as well.
     */
    public void setAppealData(ArrayList<ArbitDataItem> appealData) {
        this.AppealData = appealData;
    }

    /**
     * Same sharing rules as the AppealData accessors: the list is stored and returned by
     * reference, not copied.
     */
    public ArrayList<ArbitDataItem> getArbitData() {
        return ArbitData;
    }

    public void setArbitData(ArrayList<ArbitDataItem> arbitData) {
        this.ArbitData = arbitData;
    }

    /**
     * Stores the caller's list reference, and getInfoNote hands back that same instance.
     */
    public void setInfoNote(ArrayList<String> infoNote) {
        this.InfoNote = infoNote;
    }

    public String getApplyArbitTimeStamp() {
        return ApplyArbitTimeStamp;
    }

    public void setApplyArbitTimeStamp(String value) {
        this.ApplyArbitTimeStamp = value;
    }

    public String getArbitTimeStamp() {
        return ArbitTimeStamp;
    }

    public void setArbitTimeStamp(String value) {
        this.ArbitTimeStamp = value;
    }

    public String getApplyArbitTime() {
        return ApplyArbitTime;
    }

    public void setApplyArbitTime(String value) {
        this.ApplyArbitTime = value;
    }

    public String getArbitTime() {
        return ArbitTime;
    }

    public void setArbitTime(String value) {
        this.ArbitTime = value;
    }

    /**
     * Returned as stored. It is not recomputed from UpdateTime, so the two can disagree if only
     * one was set.
     */
    public String getUpdateTimeStamp() {
        return UpdateTimeStamp;
    }

    public void setUpdateTimeStamp(String value) {
        this.UpdateTimeStamp = value;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String value) {
        this.UpdateTime = value;
    }

    /**
     * Not filled in when EscrowStatus changes. setEscrowStatus leaves this field untouched, so
     * callers set the earlier status themselves.
     */
    public String getEscrowStatusBefore() {
        return EscrowStatusBefore;
    }

    public void setEscrowStatusBefore(String value) {
        this.EscrowStatusBefore = value;
    }

    public String getEscrowStatus() {
        return EscrowStatus;
    }

    public void setEscrowStatus(String value) {
        this.EscrowStatus = value;
    }

    /**
     * Kept as text rather than boolean, so callers compare the string. An unset value reads null,
     * not false.
     */
    public String getIsTakeover() {
        return IsTakeover;
    }

    public void setIsTakeover(String value) {
        this.IsTakeover = value;
    }

    public String getPostage() {
        return Postage;
    }

    public void setPostage(String value) {
        this.Postage = value;
    }

    public String getSellerDoTimeStamp() {
        return SellerDoTimeStamp;
    }

    public void setSellerDoTimeStamp(String value) {
        this.SellerDoTimeStamp = value;
    }

    /**
     * Returned as given. Nothing here compares it with the current time, so an expired value is
     * still returned unchanged.
     */
    public String getArbitInvalidTimeStamp() {
        return ArbitInvalidTimeStamp;
    }

    public void setArbitInvalidTimeStamp(String value) {
        this.ArbitInvalidTimeStamp = value;
    }

    /**
     * Reads the same field as getSellerDoTimeStamp and returns exactly the same value.
     */
    public String getSellerDoTimStamp() {
        return SellerDoTimeStamp;
    }

    /**
     * Writes the same field as setSellerDoTimeStamp; whichever of the two runs last wins.
     */
    public void setSellerDoTimStamp(String value) {
        this.SellerDoTimeStamp = value;
    }

    /**
     * ResultAmount, ResultBonus, ResultCoupon and ResultCredit are stored independently; none is
     * derived from Amount or from the others.
     */
    public String getResultAmount() {
        return ResultAmount;
    }

    public void setResultAmount(String value) {
        this.ResultAmount = value;
    }

    public String getResultBonus() {
        return ResultBonus;
    }

    public void setResultBonus(String value) {
        this.ResultBonus = value;
    }

    public String getResultCoupon() {
        return ResultCoupon;
    }

    public void setResultCoupon(String value) {
        this.ResultCoupon = value;
    }

    public String getResultCredit() {
        return ResultCredit;
    }

    public void setResultCredit(String value) {
        this.ResultCredit = value;
    }

    /**
     * Only stored and returned here; no setter checks an amount against it.
     */
    public String getMaxArgue() {
        return MaxArgue;
    }

    public void setMaxArgue(String value) {
        this.MaxArgue = value;
    }

    public String getSellerDoDueStamp() {
        return SellerDoDueStamp;
    }

    public void setSellerDoDueStamp(String value) {
        this.SellerDoDueStamp = value;
    }

    public String getSellerDoTime() {
        return SellerDoTime;
    }

    public void setSellerDoTime(String value) {
        this.SellerDoTime = value;
    }

    /**
     * May return a value that same-package code assigned directly instead of through
     * setSellerDoDue.
     */
    public String getSellerDoDue() {
        return SellerDoDue;
    }

    public void setSellerDoDue(String value) {
        this.SellerDoDue = value;
    }

    /**
     * BuyerAmount and Amount are independent strings; nothing checks that one stays within the
     * other.
     */
    public String getBuyerAmount() {
        return BuyerAmount;
    }

    public void setBuyerAmount(String value) {
        this.BuyerAmount = value;
    }

    /**
     * Identifiers are stored exactly as given, with no check for format or emptiness.
     */
    public String getArgueID() {
        return ArgueID;
    }

    public void setArgueID(String value) {
        this.ArgueID = value;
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

    public String getBuyerID() {
        return BuyerID;
    }

    public void setBuyerID(String value) {
        this.BuyerID = value;
    }

    public String getSellerID() {
        return SellerID;
    }

    public void setSellerID(String value) {
        this.SellerID = value;
    }

    public String getType() {
        return Type;
    }

    public void setType(String value) {
        this.Type = value;
    }

    /**
     * Text, not a number, so formatting such as decimal separators is whatever the setter
     * received.
     */
    public String getAmount() {
        return Amount;
    }

    public void setAmount(String value) {
        this.Amount = value;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String value) {
        this.Status = value;
    }

    public String getBuyerReason() {
        return BuyerReason;
    }

    public void setBuyerReason(String value) {
        this.BuyerReason = value;
    }

    public String getBuyerNote() {
        return BuyerNote;
    }

    public void setBuyerNote(String value) {
        this.BuyerNote = value;
    }

    /**
     * A single String rather than a list, unlike AppealData; any splitting into several pictures
     * is left to callers.
     */
    public String getBuyerPictures() {
        return BuyerPictures;
    }

    public void setBuyerPictures(String value) {
        this.BuyerPictures = value;
    }

    public String getSellerNote() {
        return SellerNote;
    }

    public void setSellerNote(String value) {
        this.SellerNote = value;
    }

    public String getSellerPictures() {
        return SellerPictures;
    }

    public void setSellerPictures(String value) {
        this.SellerPictures = value;
    }

    public String getArbitration() {
        return Arbitration;
    }

    public void setArbitration(String value) {
        this.Arbitration = value;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String value) {
        this.CreateTime = value;
    }

    public String getArbitratorNote() {
        return ArbitratorNote;
    }

    public void setArbitratorNote(String value) {
        this.ArbitratorNote = value;
    }

    /**
     * Separate from CreateTime, and setCreateTime does not touch it, so callers needing both must
     * set both.
     */
    public String getCreateTimeStamp() {
        return CreateTimeStamp;
    }

    public void setCreateTimeStamp(String value) {
        this.CreateTimeStamp = value;
    }

    public ArrayList<String> getInfoNote() {
        return InfoNote;
    }

    /**
     * Returned as stored, with no countdown from the current time. The value is only as fresh as
     * the last setAddProofLeftTime call.
     */
    public String getAddProofLeftTime() {
        return AddProofLeftTime;
    }

    public void setAddProofLeftTime(String value) {
        this.AddProofLeftTime = value;
    }
}
