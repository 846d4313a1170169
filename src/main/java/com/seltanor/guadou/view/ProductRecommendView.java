/*
 * Shows a product's recommendation reason, with a button that copies it to the clipboard and shows
 * 复制成功. update keeps the entity and sets the text only when the reason is non-empty, so an empty
 * reason leaves the previous or layout text in place. The copy button reads the stored entity.
 */
package com.seltanor.guadou.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.fentu.R;
import com.seltanor.guadou.entity.ProductDetailEntity;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UiHelper;

/**
 * 推荐理由
 */
public class ProductRecommendView extends LinearLayout {

    private ProductDetailEntity mData;

    private TextView mReasonTv;
    private TextView mCopeTv;


    public ProductRecommendView(Context context) {
        super(context);
        initView();
    }

    public ProductRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.product_recommend_layout, this);
        mReasonTv = (TextView) view.findViewById(R.id.reasonTv);
        mCopeTv = (TextView) view.findViewById(R.id.copeTv);
        mCopeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCope(view);
            }
        });
    }

    /**
     * Depends on update having stored an entity first, because mData is null until then; it copies
     * whatever the entity's reason is, even when that reason is empty.
     */
    private void onCope(View view) {
        UiHelper.copyToClipboard(getContext(), mData.getRecommend_reason());
        ToastUtils.show("复制成功");
    }

    public void update(ProductDetailEntity entity) {
        if (entity == null) {
            return;
        }
        mData = entity;
        // An empty or null reason skips setText, so the text from an earlier update stays visible.
        if (!TextUtils.isEmpty(mData.getRecommend_reason())) {
            mReasonTv.setText(mData.getRecommend_reason());
        }


    }
}
