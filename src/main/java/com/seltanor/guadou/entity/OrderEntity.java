/*
 * Holds a list of OrderItem records and an OrderExtra value; e has a getter but no setter.
 */
package com.seltanor.guadou.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

/**
 * 订单实体
 */
public class OrderEntity extends BaseHaitaoEntity {
    public ArrayList<OrderItem> d;
    public OrderExtra e;

    public OrderExtra getExtra() {
        return e;
    }
}
