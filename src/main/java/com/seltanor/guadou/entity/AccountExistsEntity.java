/*
 * Holds a payload flag saying whether an account exists; isExists reads it as false when the
 * payload is absent.
 */
package com.seltanor.guadou.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class AccountExistsEntity extends BaseHaitaoEntity {
    public ExistsData d;

    public AccountExistsEntity() {
    }

    public boolean isExists() {
        return d == null ? false : d.exists;
    }

    class ExistsData {
        boolean exists;
    }
}
