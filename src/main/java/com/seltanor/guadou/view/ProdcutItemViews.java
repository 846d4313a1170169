/*
 * A horizontal row of two ProductItemView cells, filled from a ProductsData. update makes the row
 * visible and then handles each side on its own: it binds that product, or hides the cell with
 * INVISIBLE when the product is null. INVISIBLE keeps the empty cell's space, so a lone left item
 * stays in place instead of taking over the row.
 */
package com.seltanor.guadou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.seltanor.fentu.R;
import com.seltanor.guadou.model.ProductsData;

public class ProdcutItemViews extends LinearLayout {

    private ProductItemView leftView;
    private ProductItemView rightView;

    private ProductsData mData;

    public ProdcutItemViews(Context context) {
        this(context, null);
    }

    public ProdcutItemViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        inflate(getContext(), R.layout.item_product_views, this);
        leftView = (ProductItemView) findViewById(R.id.leftView);
        rightView = (ProductItemView) findViewById(R.id.rightView);

    }

    public void update(ProductsData products) {
        // A null argument leaves the previous content and visibility as they are.
        if (products == null) {
            return;
        }
        setVisibility(View.VISIBLE);

        mData = products;
        if (mData.mLeftStrickSelectProductItem != null) {
            leftView.setVisibility(View.VISIBLE);
            leftView.updateView(mData.mLeftStrickSelectProductItem);
        } else {
            leftView.setVisibility(View.INVISIBLE);
        }

        if (mData.mRightStrickSelectProductItem != null) {
            rightView.setVisibility(View.VISIBLE);
            rightView.updateView(mData.mRightStrickSelectProductItem);
        } else {
            rightView.setVisibility(View.INVISIBLE);
        }
    }
}
