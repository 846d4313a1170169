/*
 * Holds a list of ProductListItem records in d, and an e value that callers read or replace
 * through getExtra and setExtra.
 */
package com.seltanor.guadou.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class ProductListEntity extends BaseHaitaoEntity {
    public ArrayList<ProductListItem> d;
    public Extra e;

    public Extra getExtra() {
        return e;
    }

    public void setExtra(Extra extra) {
        this.e = extra;
    }
}
