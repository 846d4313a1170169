/*
 * Serializable detail record for one platform; each getter reads one field of the nested
 * ShopDetail payload and falls back when that payload is absent. The fallback is an empty string
 * for every getter except getPlatform_images, which returns null. The default covers only a
 * missing payload: when d exists but a field inside it is null, the getter returns null, so
 * callers still need null checks.
 */
package com.seltanor.guadou.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.io.Serializable;

public class ShopDetailEntity extends BaseHaitaoEntity implements Serializable {
    public ShopDetail d;

    /**
     * Must stay Serializable: the outer entity is Serializable and d holds this type, so
     * serializing the entity would otherwise fail with NotSerializableException.
     */
    class ShopDetail implements Serializable {
        String platform_id;
        String platform_title;
        String platform_icon;
        String platform_name;
        String platform_main_picture;
        String platform_images;
        String platform_short_description;
        String platform_description;
        String platform_subtitle;
        /**
         * The rates are kept as plain strings; nothing in this class parses or formats them,
         * unlike the amounts in ProductListItem.
         */
        String platform_commission_rate;
        String platform_recommend_reason;
        String has_rebate;
        String none_rebate;
        String platform_activity_link;
        String platform_link;
        String self_commission_rate;
        String vip_commission_rate;
        String partner_commission_rate;
    }

    public String getPlatform_id() {
        return d == null ? "" : d.platform_id;
    }

    public String getPlatform_title() {
        return d == null ? "" : d.platform_title;
    }

    public String getPlatform_icon() {
        return d == null ? "" : d.platform_icon;
    }

    public String getPlatform_name() {
        return d == null ? "" : d.platform_name;
    }

    public String getPlatform_main_picture() {
        return d == null ? "" : d.platform_main_picture;
    }

    /**
     * This is the only getter here that returns null for a missing payload, so callers that treat
     * it like the others must check for null.
     */
    public String getPlatform_images() {
        return d == null ? null : d.platform_images;
    }

    public String getPlatform_short_description() {
        return d == null ? "" : d.platform_short_description;
    }

    public String getPlatform_description() {
        return d == null ? "" : d.platform_description;
    }

    public String getPlatform_subtitle() {
        return d == null ? "" : d.platform_subtitle;
    }

    public String getPlatform_commission_rate() {
        return d == null ? "" : d.platform_commission_rate;
    }

    public String getPlatform_recommend_reason() {
        return d == null ? "" : d.platform_recommend_reason;
    }

    public String getHas_rebate() {
        return d == null ? "" : d.has_rebate;
    }

    public String getNone_rebate() {
        return d == null ? "" : d.none_rebate;
    }

    public String getPlatform_activity_link() {
        return d == null ? "" : d.platform_activity_link;
    }

    public String getPlatform_link() {
        return d == null ? "" : d.platform_link;
    }

    public String getSelf_commission_rate() {
        return d == null ? "" : d.self_commission_rate;
    }

    public String getVip_commission_rate() {
        return d == null ? "" : d.vip_commission_rate;
    }

    public String getPartner_commission_rate() {
        return d == null ? "" : d.partner_commission_rate;
    }
}
