/*
 * Carries a single cart ID string on top of whatever BaseHaitaoEntity holds, through a plain
 * getter and setter.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class AddCartData extends BaseHaitaoEntity {
    private String CartID;

    public String getCartID() {
        return CartID;
    }

    public void setCartID(String cartID) {
        CartID = cartID;
    }
}
