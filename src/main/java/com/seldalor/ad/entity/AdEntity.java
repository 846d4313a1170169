/*
 * Holds a list of AdDataItem values on top of BaseHaitaoEntity, read and replaced through getData
 * and setData.
 */
package com.seldalor.ad.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class AdEntity extends BaseHaitaoEntity {
   ArrayList<AdDataItem> d;

    public ArrayList<AdDataItem> getData() {
        return d;
    }

    public void setData(ArrayList<AdDataItem> d) {
        this.d = d;
    }
}
