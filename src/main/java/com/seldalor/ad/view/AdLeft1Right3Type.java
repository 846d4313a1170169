/*
 * Shows one channel as four ad images under a channel title bar: one large image on the left, and
 * on the right one wide image above two small ones placed side by side. Construction inflates the
 * layout, finds the child views and sizes them from the screen width. bindData then fills the four
 * images from the first four records, pairing each image load with a click binding for the same
 * record. The last item passed in is kept, so binding an equal item again does nothing. An item
 * with fewer than four records hides the whole view.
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
 * 左侧为1个大图，右侧上面为1个大图，下面为两个小图.</br>
 * data.record 内必须有四张图
 */
public class AdLeft1Right3Type extends RelativeLayout implements AdViewBinder {
    public final String tag = AdLeft1Right3Type.class.getSimpleName();
    public AdSubTitle subTitle;
    public ImageView leftImage;
    public ImageView rightTopImage;
    public ImageView rightBottomLeftImage;
    public ImageView rightBottomRightImage;
    /**
     * Last item passed to bindData, stored even when it is null or too short to show; it is used
     * only to skip rebinding an equal item.
     */
    public AdDataItem dataItem;

    public AdLeft1Right3Type(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AdLeft1Right3Type(Context context) {
        super(context);
        initViews();
    }

    /**
     * Parses the channel's top margin string. A null or non-numeric value is logged and treated as
     * 0. The number is halved before the dip conversion, so "20" gives 10dp of top padding.
     */
    private void setTopPadding(String pixelStr) {
        int top = 0;
        try {
            top = Integer.valueOf(pixelStr);
        } catch (Exception e) {
            Log.e(tag, e.getMessage(), e);
        }
        // Integer division drops the odd unit, so "15" gives 7dp.
        top = DimenUtils.dip2px(getContext(), top / 2);
        setPadding(0, top, 0, 0);
    }

    /**
     * Must run before setLayoutSizes and bindData, since both use the fields set here. inflate
     * attaches the layout to this view.
     */
    public final void initViews() {
        View container = inflate(getContext(), R.layout.view_ad_col2_left1_right_top_right_bottom2, this);
        subTitle = (AdSubTitle) container.findViewById(R.id.titleAst);
        leftImage = (ImageView) container.findViewById(R.id.leftImage);
        rightTopImage = (ImageView) container.findViewById(R.id.rightTopImage);
        rightBottomLeftImage = (ImageView) container
                .findViewById(R.id.rightBottomLeftImage);
        rightBottomRightImage = (ImageView) container
                .findViewById(R.id.rightBottomRightImage);
        setLayoutSizes();
    }

    /**
     * Sizes every image from half the screen width, multiplying before dividing to keep precision.
     * Example with width 1080 and half 540: the left image is 540x522, the right top is 540x234,
     * and each bottom image is 270x288. The right top image gets RelativeLayout params and the
     * others get LinearLayout params, so these types must match each image's parent in the layout.
     */
    public final void setLayoutSizes() {
        int width = DimenUtils.getScreenWidth(getContext());
        int halfWidth = width / 2;
        int leftImgWidth = halfWidth;
        int leftImgHeight = leftImgWidth * 348 / 360;
        int rightImgWidth = halfWidth;
        int rightTopImgHeight = rightImgWidth * 156 / 360;
        int rightBottomImgWidth = rightImgWidth / 2;
        int rightBottomImgHeight = rightImgWidth * 192 / 360;
        leftImage.setLayoutParams(new LinearLayout.LayoutParams(leftImgWidth, leftImgHeight));
        rightTopImage.setLayoutParams(new RelativeLayout.LayoutParams(rightImgWidth,
                rightTopImgHeight));
        rightBottomLeftImage.setLayoutParams(new LinearLayout.LayoutParams(rightBottomImgWidth, rightBottomImgHeight));
        rightBottomRightImage.setLayoutParams(new LinearLayout.LayoutParams(rightBottomImgWidth, rightBottomImgHeight));
    }

    @Override
    public void bindData(AdDataItem item) {
        // An equal item skips everything, including the visibility and padding updates.
        if (dataItem != null && dataItem.equals(item)) {
            return;
        }
        dataItem = item;
        // Fewer than four records hides the view rather than reaching records.get(3). Records
        // after the fourth are ignored.
        if (item == null || item.getRecords() == null || item.getRecords().size() < 4) {
            this.setVisibility(View.GONE);
            return;
        }
        // The channel must be non-null here, because getMarginTop is called on it directly.
        setTopPadding(item.getChannel().getMarginTop());
        this.setVisibility(View.VISIBLE);
        subTitle.bindChannel(item.getChannel());
        ArrayList<AdRecordItem> records = item.getRecords();
        // The record index fixes the placement: 0 is left, 1 is right top, 2 is bottom left and 3
        // is bottom right.
        loadImage(leftImage, records.get(0));
        AdClickTracker.bindClick(leftImage, records.get(0));
        loadImage(rightTopImage, records.get(1));
        AdClickTracker.bindClick(rightTopImage, records.get(1));
        loadImage(rightBottomLeftImage, records.get(2));
        AdClickTracker.bindClick(rightBottomLeftImage, records.get(2));
        loadImage(rightBottomRightImage, records.get(3));
        AdClickTracker.bindClick(rightBottomRightImage, records.get(3));
    }

    public final void loadImage(ImageView view, Object drawItem) {
        AdImageLoader.display(getContext(), drawItem, view);
    }
}
