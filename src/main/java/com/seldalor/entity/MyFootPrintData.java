/*
 * Represents one footprint entry that wraps a single MyFootPrintItem together with view, session,
 * member and source identifiers, plus a local selection flag. The nested Op helper scans a list of
 * these entries to tell whether any has been selected.
 */
package com.seldalor.entity;

import java.util.List;

public class MyFootPrintData {
    private String ViewID;
    private String SessionID;
    private String Utm_Source;
    /**
     * Products holds a single item, not a collection, despite the plural name.
     */
    private MyFootPrintItem Products;
    private String ReatedID;
    private String MemberID;
    private String Type;
    private String CreateTime;
    /**
     * isSelected is local state that no other field sets; it starts false, so a newly built entry
     * counts as unselected.
     */
    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getUtm_Source() {
        return Utm_Source;
    }

    public void setUtm_Source(String utmSource) {
        Utm_Source = utmSource;
    }

    public String getViewID() {
        return ViewID;
    }

    public void setViewID(String viewID) {
        ViewID = viewID;
    }

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    public MyFootPrintItem getProducts() {
        return Products;
    }

    public void setProducts(MyFootPrintItem products) {
        Products = products;
    }

    public String getReatedID() {
        return ReatedID;
    }

    public void setReatedID(String reatedID) {
        ReatedID = reatedID;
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

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public static class Op {
        /**
         * Returns true at the first selected entry and false when none is selected or the list is
         * empty; a null list or a null element throws NullPointerException.
         */
        public static boolean hasSelectAny(List<MyFootPrintData> data) {
            for (MyFootPrintData item : data) {
                if (item.isSelected()) {
                    return true;
                }
            }
            return false;
        }
    }
}
