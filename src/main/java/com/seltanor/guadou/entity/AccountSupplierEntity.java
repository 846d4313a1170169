/*
 * Exposes two strings from a nested payload; each getter returns an empty string when the payload
 * is missing, but returns null for a field that is itself null.
 */
package com.seltanor.guadou.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class AccountSupplierEntity extends BaseHaitaoEntity {
    public Supplier d;

    class Supplier {
        String wechat_qr;
        String wechat_account;
    }

    public String getWechatAccount() {
        return d == null ? "" : d.wechat_account;
    }

    public String getWechatQr() {
        return d == null ? "" : d.wechat_qr;
    }
}
