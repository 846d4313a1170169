/*
 * Records one amount log entry for a member: log ID, type, related ID, currency, amount, balance,
 * creation date, IP and remark, all held as strings with plain accessors.
 */
package com.seldalor.entity;

public class FundsData {
    private String AmountLogID;
    private String MemberID;
    /**
     * Type is free text with no enum or check, so any value set is kept.
     */
    private String Type;
    private String RelationID;
    private String Currency;
    /**
     * Amount and Balance are text, not numbers, so any arithmetic needs parsing first, and the
     * class never checks that the two are consistent.
     */
    private String Amount;
    private String Balance;
    private String CreateDate;
    /**
     * Kept as the string given; no address format is checked.
     */
    private String Ip;
    private String Remark;

    public String getAmountLogID() {
        return AmountLogID;
    }

    public void setAmountLogID(String amountLogID) {
        AmountLogID = amountLogID;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getRelationID() {
        return RelationID;
    }

    public void setRelationID(String relationID) {
        RelationID = relationID;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getIp() {
        return Ip;
    }

    public void setIp(String ip) {
        Ip = ip;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

}
