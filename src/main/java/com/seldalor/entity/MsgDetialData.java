/*
 * Holds one chat message record as plain mutable state: consult, session, cast and product IDs,
 * the message text with optional audio and picture strings, timing and read status, and nested
 * sender, receiver and product objects. Every field is package-private, so code in this package
 * can assign fields directly as well as through the paired getters and setters, and none of these
 * accessors checks or converts its argument.
 */
package com.seldalor.entity;

public class MsgDetialData {
    /**
     * The numeric IDs are primitive ints that default to 0 when never set, so a 0 cannot be told
     * apart from a missing value.
     */
    int ConsultID;
    int SessionID;
    /**
     * CreateUID is text while ReceiveUID is an int, so comparing sender and receiver IDs needs a
     * conversion first.
     */
    String CreateUID;// 发送方UID
    int ReceiveUID;// 接收方UID
    int CastID;
    int ProductID;
    String Message;
    String Audio;
    String Picture;
    /**
     * Time is held twice, as CreateTime and CreateTimeStamp, both unparsed strings, and nothing
     * here keeps the two consistent.
     */
    String CreateTime;
    String CreateTimeStamp;
    String Read;
    String CreaterName;
    String LastPostName;
    /**
     * Creater and Receiver share the CreaterData type, and their getters hand back the stored
     * object itself, so changes made through it show in this record.
     */
    CreaterData Creater;
    CreaterData Receiver;

    /**
     * Product's own ProductID is a String, unlike the int ProductID field above.
     */
    MsgProductData Product;

    public String getCreateTimeStamp() {
        return CreateTimeStamp;
    }

    public void setCreateTimeStamp(String createTimeStamp) {
        CreateTimeStamp = createTimeStamp;
    }

    public CreaterData getCreater() {
        return Creater;
    }

    public void setCreater(CreaterData creater) {
        Creater = creater;
    }

    public CreaterData getReceiver() {
        return Receiver;
    }

    public void setReceiver(CreaterData receiver) {
        Receiver = receiver;
    }

    public String getCreaterName() {
        return CreaterName;
    }

    public void setCreaterName(String createrName) {
        CreaterName = createrName;
    }

    public String getLastPostName() {
        return LastPostName;
    }

    public void setLastPostName(String lastPostName) {
        LastPostName = lastPostName;
    }

    public int getConsultID() {
        return ConsultID;
    }

    public void setConsultID(int consultID) {
        ConsultID = consultID;
    }

    public int getSessionID() {
        return SessionID;
    }

    public void setSessionID(int sessionID) {
        SessionID = sessionID;
    }

    public String getCreateUID() {
        return CreateUID;
    }

    public void setCreateUID(String createUID) {
        CreateUID = createUID;
    }

    public int getReceiveUID() {
        return ReceiveUID;
    }

    public void setReceiveUID(int receiveUID) {
        ReceiveUID = receiveUID;
    }

    public int getCastID() {
        return CastID;
    }

    public void setCastID(int castID) {
        CastID = castID;
    }

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int productID) {
        ProductID = productID;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getAudio() {
        return Audio;
    }

    public void setAudio(String audio) {
        Audio = audio;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getRead() {
        return Read;
    }

    public void setRead(String read) {
        Read = read;
    }

    public MsgProductData getProduct() {
        return Product;
    }

    public void setProduct(MsgProductData product) {
        Product = product;
    }

}
