/*
 * Sort options for goods listings. Each option pairs a request key of the form field,direction,
 * such as "preferential_price,asc", with a Chinese display label.
 */
package com.seldalor.search;

public enum GoodSortType {
    COMPREHENSVIE("comprehensive,desc", "综合排序"),
    PRICE_ASCEND("preferential_price,asc", "价格从低到高"),
    PRICE_DESCEND("preferential_price,desc", "价格从高到低"),
    SALE_VOLUME_DESCEND("product_volume,desc", "销量优先"),
    Commission_ASCEND("commission,asc", "佣金从低到高"),
    Commission_DESCEND("commission,desc", "佣金从高到低");

    String mKey, mDescription;

    GoodSortType(String key, String description) {
        this.mKey = key;
        this.mDescription = description;
    }

    /**
     * Matches on the label alone and returns the first constant whose description equals it. An
     * unknown or null description yields null.
     */
    public static GoodSortType parseVaule(String key, String description) {
        for (GoodSortType v : GoodSortType.values()) {
            if (v.mDescription.equals(description)) {
                return v;
            }
        }
        return null;
    }

    public String getDesc() {
        return mDescription;
    }

    public String getKey() {
        return mKey;
    }
}
