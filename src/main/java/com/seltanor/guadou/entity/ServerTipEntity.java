/*
 * Exposes one agreement link from the payload; getTipLink returns null, not an empty string, when
 * the payload is absent.
 */
package com.seltanor.guadou.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class ServerTipEntity extends BaseHaitaoEntity {
    public ExistsData d;

    class ExistsData {
        String agreement_link;
    }

    public String getTipLink() {
        return d == null ? null : d.agreement_link;
    }
}
