/*
 * Holds a list of MaterialListSimpleItem records in d, and an e value that callers read or replace
 * through getExtra and setExtra.
 */
package com.seltanor.guadou.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class MaterialListSimpleEntity extends BaseHaitaoEntity {
    public ArrayList<MaterialListSimpleItem> d;
    public Extra e;

    public Extra getExtra() {
        return e;
    }

    public void setExtra(Extra extra) {
        this.e = extra;
    }
}
