/*
 * Holds the left and right products of one two-item row; either may be null.
 */
package com.seltanor.guadou.model;

import com.seltanor.guadou.entity.ProductListItem;

public class ProductsData {
    public ProductListItem mLeftStrickSelectProductItem;
    public ProductListItem mRightStrickSelectProductItem;
}
