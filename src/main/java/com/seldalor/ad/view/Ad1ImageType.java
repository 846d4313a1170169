/*
 * Shows one ad record as a single full-width image, centered in this view. Construction inflates
 * the layout and finds the image view. bindData then pads the view from the data item and passes
 * the first record to the shared image loader and click tracker.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.seldalor.activity.AdClickTracker;
import com.seldalor.activity.AdImageLoader;
import com.seldalor.activity.AdViewBinder;
import com.seldalor.ad.R;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;

public class Ad1ImageType extends LinearLayout implements AdViewBinder{

    public ImageView adImageView = null;

    public Ad1ImageType(Context context) {
        this(context, null);
    }

    public Ad1ImageType(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Ad1ImageType(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public final void initView() {
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // Inflating with this view as the parent attaches the layout's children directly under it,
        // so adPic can be found through the returned root.
        View root = LinearLayout.inflate(getContext(), R.layout.item_ad_image_only_view, this);
        setGravity(Gravity.CENTER);

        adImageView = (ImageView) root.findViewById(R.id.adPic);

    }

    @Override
    public void bindData(AdDataItem bannerItem) {
        Context context = getContext();
        setPadding(bannerItem.getLeftPx(context), bannerItem.getTopPx(context), bannerItem.getRightPx(context), bannerItem.getBottomPx(context));
        // Only the first record is used. An empty record list makes get(0) throw, so callers must
        // supply at least one record.
        AdRecordItem record = (AdRecordItem) bannerItem.getRecords().get(0);
        AdImageLoader.loadImage(context, record, adImageView);
        AdClickTracker.bindClick(Ad1ImageType.this, record);


    }


}
