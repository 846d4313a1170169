/*
 * Shows one channel as three ad images under a channel title bar: two equal images stacked on the
 * left and one tall image on the right. Construction inflates the layout, finds the views and
 * sizes them from the screen width. bindData fills them from the first three records and binds a
 * click for each one. The last item is kept so that an equal item is not bound twice. An item with
 * fewer than three records hides the view.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seldalor.activity.AdViewBinder;
import com.seldalor.activity.AdImageLoader;
import com.seldalor.activity.AdClickTracker;
import com.seldalor.activity.DimenUtils;
import com.seldalor.ad.R;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;

import java.util.ArrayList;

/**
 * 左侧上下两个一样的小图，右面一大图.</br>
 * data.record 内必须有三张图
 */
public class AdLeft2Right1Type extends RelativeLayout implements AdViewBinder {
    public final String tag = AdLeft2Right1Type.class.getSimpleName();
    public AdSubTitle subTitle;
    public ImageView leftBottomImage;
    public ImageView leftTopImage;
    public ImageView rightImage;
    /**
     * Last item passed to bindData, null included; it is compared only to skip rebinding an equal
     * item.
     */
    public AdDataItem dataItem;

    public AdLeft2Right1Type(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AdLeft2Right1Type(Context context) {
        super(context);
        initViews();
    }

    /**
     * A null or non-numeric margin string is logged and becomes 0. The value is halved, then
     * converted from dp, so "20" gives 10dp.
     */
    private void setTopPadding(String pixelStr) {
        int top = 0;
        try {
            top = Integer.valueOf(pixelStr);
        } catch (Exception e) {
            Log.e(tag, e.getMessage(), e);
        }
        top = DimenUtils.dip2px(getContext(), top / 2);
        setPadding(0, top, 0, 0);
    }

    public final void initViews() {
        View container = inflate(getContext(), R.layout.view_ad_col2_left2_right_1, this);
        subTitle = (AdSubTitle) container.findViewById(R.id.titleAst);
        leftBottomImage = (ImageView) container.findViewById(R.id.leftBottomImage);
        leftTopImage = (ImageView) container.findViewById(R.id.leftTopImage);
        rightImage = (ImageView) container.findViewById(R.id.rightImage);
        setLayoutSizes();
    }

    /**
     * The weights 374 and 346 add up to 720, twice 360, so the two columns fill the screen width.
     * The two left heights add up to the right height. Example with width 1080 and half 540: each
     * left image is 561x345 and the right image is 519x690.
     */
    public final void setLayoutSizes() {
        int width = DimenUtils.getScreenWidth(getContext());
        int halfWidth = width / 2;

        int leftImgWidth = halfWidth * 374 / 360;
        int topImgHeight = halfWidth * 230 / 360;
        int bottomImgHeight = halfWidth * 230 / 360;

        int rightImgWidth = halfWidth * 346 / 360;
        int rightImgHeight = halfWidth * 460 / 360;

        leftTopImage.setLayoutParams(new LinearLayout.LayoutParams(leftImgWidth, topImgHeight));
        leftBottomImage.setLayoutParams(new LinearLayout.LayoutParams(leftImgWidth, bottomImgHeight));
        rightImage.setLayoutParams(new LinearLayout.LayoutParams(rightImgWidth, rightImgHeight));
    }

    @Override
    public void bindData(AdDataItem item) {
        if (dataItem != null && dataItem.equals(item)) {
            return;
        }
        dataItem = item;
        // Fewer than three records hides the view instead of failing on records.get(2).
        if (item == null || item.getRecords() == null || item.getRecords().size() < 3) {
            this.setVisibility(View.GONE);
            return;
        }
        setTopPadding(item.getChannel().getMarginTop());
        this.setVisibility(View.VISIBLE);
        subTitle.bindChannel(item.getChannel());
        ArrayList<AdRecordItem> records = item.getRecords();
        // Record 0 goes top left, 1 goes bottom left and 2 goes right, whatever the order the
        // fields are declared in.
        loadImage(leftTopImage, records.get(0));
        AdClickTracker.bindClick(leftTopImage, records.get(0));
        loadImage(leftBottomImage, records.get(1));
        AdClickTracker.bindClick(leftBottomImage, records.get(1));
        loadImage(rightImage, records.get(2));
        AdClickTracker.bindClick(rightImage, records.get(2));
    }

    public final void loadImage(ImageView view, Object drawItem) {
        AdImageLoader.display(getContext(), drawItem, view);
    }
}
