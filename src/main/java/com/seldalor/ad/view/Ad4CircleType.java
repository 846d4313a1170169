/*
 * Lays out every record of a data item as a row of equal-width slots. Each slot holds a centered
 * 66 dp square image, loaded through the shared image loader and wired to the click tracker.
 * bindData clears and rebuilds the row only when it receives a data item that differs from the
 * last one. It also sets this view's padding from the channel's image margins.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldalor.activity.AdClickTracker;
import com.seldalor.activity.AdImageLoader;
import com.seldalor.activity.AdViewBinder;
import com.seldalor.activity.DimenUtils;
import com.seldalor.ad.entity.AdChannel;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;

import java.util.ArrayList;

public class Ad4CircleType extends LinearLayout implements AdViewBinder {

    public final String TAG = Ad4CircleType.class.getSimpleName();
    public AdDataItem dataItem;

    public Ad4CircleType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Ad4CircleType(Context context) {
        this(context, null);
    }

    /**
     * Uses the channel's image margins as raw pixel values, with no dp conversion or halving. A
     * null channel makes the getters throw; the exception is logged and padding becomes zero on
     * every side.
     */
    private void setPadding(AdChannel channel) {
        int topPadding = 0;
        int leftPadding = 0;
        int rightPadding = 0;
        int bottomPadding = 0;
        try {
            topPadding = channel.getImageTopMargin();
            leftPadding = channel.getImageLeftMargin();
            rightPadding = channel.getImageRightMargin();
            bottomPadding = channel.getImageBottomMargin();

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    public final void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        // Initial 8 dp top padding; bindData replaces it with the channel-based padding.
        setPadding(0, DimenUtils.dip2px(getContext(), 8), 0, 0);


    }

    @Override
    public void bindData(AdDataItem bannerItem) {

        if (bannerItem == null || bannerItem.equals(this.dataItem)) {
            return;
        }
        removeAllViews();

        this.dataItem = bannerItem;
        setPadding(bannerItem.getChannel());

        // A fresh inner row is built on each bind, after the earlier one was removed above.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(layout);

        ArrayList<AdRecordItem> records = bannerItem.getRecords();
        // A null record list still applies padding but leaves the row empty.
        if (records != null) {

            int count = records.size();
            for (int i = 0; i < count; i++) {
                AdRecordItem record = records.get(i);
                ImageView item = new ImageView(getContext());
                item.setScaleType(ImageView.ScaleType.FIT_CENTER);
                int circleWidth = DimenUtils.dip2px(getContext(), 66);
                // Zero width with weight 1 gives each slot an equal share of the row; with four
                // records, each slot takes a quarter.
                LayoutParams imageParams = new LayoutParams(0, circleWidth);
                imageParams.weight = 1;

                LinearLayout itemLayout = new LinearLayout(getContext());
                itemLayout.setLayoutParams(imageParams);
                itemLayout.setGravity(Gravity.CENTER);

                LayoutParams circleLP = new LayoutParams(circleWidth, circleWidth);
                item.setLayoutParams(circleLP);
                itemLayout.addView(item);

                layout.addView(itemLayout);
                AdImageLoader.loadImage(getContext(), record, item);
                AdClickTracker.bindClick(item, record);
            }
        }

    }
}
