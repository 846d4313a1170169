/*
 * Shows a strip with a vertically rolling text list between a left image and a right image.
 * bindData sets the strip's height from the channel's height weight, gives the records to the
 * rolling text through an adapter and starts it rolling. It then builds one record per side image
 * from the channel's content attributes and loads and binds a click for each. A null or equal item
 * changes nothing.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldalor.activity.AdRollTextAdapter;
import com.seldalor.activity.AdRollTextItemClickListener;
import com.seldalor.activity.AdViewBinder;
import com.seldalor.activity.AdImageLoader;
import com.seldalor.activity.AdClickTracker;
import com.seldalor.activity.DimenUtils;
import com.seldalor.ad.R;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;
import com.seldalor.ad.view.vertivalrolltextview.VerticalRollingTextView;

/**
 * @Description: 滚屏View
 */
public class AdVerticalRollTextView extends LinearLayout implements AdViewBinder {
    public ImageView leftImage;
    public ImageView rightImage;
    public VerticalRollingTextView rollingText;
    /**
     * Last bound item, read by the adapter-side code through getDataItem. It stays null until the
     * first bind.
     */
    public AdDataItem dataItem;

    public AdVerticalRollTextView(Context context) {
        super(context);
        initViews();
    }

    public final void initViews() {
        View container = inflate(getContext(), R.layout.view_ad_vertival_roll_text, this);
        leftImage = (ImageView) container.findViewById(R.id.iv_left);
        rightImage = (ImageView) container.findViewById(R.id.iv_right);
        rollingText = (VerticalRollingTextView) container.findViewById(R.id.tv_content);
    }

    @Override
    public void bindData(AdDataItem item) {
        // Unlike the grid views, a null item does not hide this view.
        if (item != null && !item.equals(dataItem)) {
            dataItem = item;
            // The height is heightWeight halved, in dp, so "80" gives 40dp. A non-numeric value
            // throws here, since nothing catches it.
            setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DimenUtils.dip2px(getContext(), Integer.valueOf(item.getChannel().getHeightWeight()) / 2)));
            // The adapter is set quietly, rolling starts, and only then is the item click listener
            // attached.
            rollingText.setDataSetAdapterQuiet(new AdRollTextAdapter(this, dataItem.getRecords()));
            rollingText.startRolling();
            rollingText.setOnItemClickListener(new AdRollTextItemClickListener(this));
            // The side images have no record of their own, so one is built from the channel's
            // image and redirect fields. Fixed unique codes tell the left and right images apart.
            AdRecordItem RecordItemLeft = new AdRecordItem();
            RecordItemLeft.setPictureWebp(dataItem.getChannel().ContentAttr.left_img);
            RecordItemLeft.setHaimiScheme(dataItem.getChannel().ContentAttr.left_img_redirect);
            RecordItemLeft.setUniqueCode("HorseLampLeft");
            AdImageLoader.display(getContext(), RecordItemLeft, leftImage);
            AdClickTracker.bindClick(leftImage, RecordItemLeft);
            AdRecordItem RecordItemRight = new AdRecordItem();
            RecordItemRight.setPictureWebp(dataItem.getChannel().ContentAttr.right_img);
            RecordItemRight.setHaimiScheme(dataItem.getChannel().ContentAttr.right_img_redirect);
            RecordItemRight.setUniqueCode("HorseLampRight");
            AdImageLoader.display(getContext(), RecordItemRight, rightImage);
            AdClickTracker.bindClick(rightImage, RecordItemRight);
        }
    }

    /**
     * Static accessor for the view's last bound item; it returns null before any bind.
     */
    public static AdDataItem getDataItem(AdVerticalRollTextView view) {
        return view.dataItem;
    }
}
