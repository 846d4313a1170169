/*
 * Holds a product list, title and start and end times in a nested payload, plus an e value with
 * its own getter and setter.
 */
package com.seltanor.guadou.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class ActProductListEntity extends BaseHaitaoEntity {
    Data d;
    public Extra e;

    public Extra getExtra() {
        return e;
    }

    public void setExtra(Extra extra) {
        this.e = extra;
    }

    /**
     * Returns null, not an empty list, when the payload is absent, so callers must check before
     * iterating; the string getters below fall back to empty strings instead.
     */
    public ArrayList<ProductListItem> getProducts() {
        return d == null ? null : d.products;
    }

    public String getTitle() {
        return d == null ? "" : d.title;
    }

    public String getStart_time() {
        return d == null ? "" : d.start_time;
    }

    public String getEnd_time() {
        return d == null ? "" : d.end_time;
    }

    class Data {
        public ArrayList<ProductListItem> products;
        public String title;
        public String start_time;
        public String end_time;
    }
}
