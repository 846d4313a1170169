/*
 * Carries the product attached to a chat message as serializable text fields, and builds a web
 * link for it on demand from its ProductID through ApiUrls.productWapUrl. Every value, prices and
 * quantities included, is kept as an unparsed string.
 */
package com.seldalor.entity;

import com.seldalor.activity.ApiUrls;

import java.io.Serializable;

public class MsgProductData implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private String EscrowProductID;
    private String EscrowID;
    private String ProductID;
    private String Subject;
    private String Picture;
    private String Price;
    private String Quantity;
    private String Amount;
    private String Specific;
    /**
     * TradeType has a getter but no setter, so calling code cannot assign it through this class's
     * methods.
     */
    private String TradeType; // 订单拍卖类型

    public String getEscrowProductID() {
        return EscrowProductID;
    }

    public void setEscrowProductID(String escrowProductID) {
        EscrowProductID = escrowProductID;
    }

    public String getEscrowID() {
        return EscrowID;
    }

    public void setEscrowID(String escrowID) {
        EscrowID = escrowID;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getSpecific() {
        return Specific;
    }

    public void setSpecific(String specific) {
        Specific = specific;
    }

    public String getTradeType() {
        return TradeType;
    }

    /**
     * 展示宝贝地址
     */
    public String getWapUrl() {
        // The link is rebuilt on every call rather than cached, so it follows the current
        // ProductID, and a null ProductID is passed straight through to ApiUrls.
        return ApiUrls.productWapUrl(ProductID);
    }

}
