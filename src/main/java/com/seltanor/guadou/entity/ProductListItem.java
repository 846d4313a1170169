/*
 * Serializable product record: the identity, picture, title and platform fields are public, while
 * the money fields are private and reach callers through HashUtil.formatAmount.
 */
package com.seltanor.guadou.entity;

import com.seldalor.activity.HashUtil;

import java.io.Serializable;

public class ProductListItem implements Serializable {
    public String product_id;
    public String product_main_picture;
    public String product_title;

    public String platform_id;
    public String platform_name;
    public String platform_icon;

    /**
     * Private, so outside code reads these values only through the getters below, which keep the
     * stored strings unchanged.
     */
    private String product_coupon;
    private String product_original_price;
    private String preferential_price;
    private String commission;
    private String product_volume;

    public String getProduct_coupon() {
        return HashUtil.formatAmount(product_coupon);
    }

    public String getProduct_original_price() {
        return HashUtil.formatAmount(product_original_price);
    }

    public String getPreferential_price() {
        return HashUtil.formatAmount(preferential_price);
    }

    public String getCommission() {
        return HashUtil.formatAmount(commission);
    }

    /**
     * Returned as stored, without passing through HashUtil.formatAmount like the amount getters
     * above.
     */
    public String getProduct_volume() {
        return product_volume;
    }
}
