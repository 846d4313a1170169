/*
 * Displays three records as one large image on the left and two stacked images on the right, under
 * a channel title. Construction inflates the layout and sizes the images from half the screen
 * width. bindData needs at least three records, otherwise it hides the view. It then applies top
 * padding, background, padding and image sizes from the channel, and finally loads records 0, 1
 * and 2 and adds click tracking to them. setBannerLayoutParams derives the banner height from the
 * channel's width and height weights.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.graphics.Color;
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
import com.seldalor.ad.entity.AdChannel;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;

import java.util.ArrayList;

public class AdLeft1Right2Type extends RelativeLayout implements AdViewBinder {

    public AdLeft1Right2Type(Context context) {
        super(context);
        initViews();
    }

    public AdLeft1Right2Type(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final String TAG = AdLeft1Right2Type.class.getSimpleName();
    public ImageView leftImage;
    public ImageView rightTopImage;
    public ImageView rightBottomImage;
    public AdSubTitle titleView;

    public final void initViews() {
        View root = RelativeLayout.inflate(getContext(), R.layout.view_ad_col2_left1_right_top_right_bottom1, this);
        titleView = root.findViewById(R.id.titleAst);
        leftImage = root.findViewById(R.id.leftImage);
        rightTopImage = root.findViewById(R.id.rightTopImage);
        rightBottomImage = root.findViewById(R.id.rightBottomImage);
        initImageSizes();
    }

    /**
     * Starting sizes: the left image is square at half the screen width, and each right image is
     * half as tall. For example, a 1080 px screen gives 540x540 and two 540x270 images.
     */
    public final void initImageSizes() {
        int imageWidth = DimenUtils.screenWidth(getContext()) / 2;
        int imageHeight = imageWidth * 360 / 360;

        leftImage.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));

        int rtImageHeight = imageWidth * 180 / 360;

        rightTopImage.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, rtImageHeight));

        rightBottomImage.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, rtImageHeight));
    }

    public AdDataItem currentItem;

    @Override
    public void bindData(AdDataItem adDataItem) {
        // An equal item returns early. The item is stored before validation, so an invalid item
        // also replaces currentItem.
        if (currentItem != null && currentItem.equals(adDataItem)) {
            return;
        }
        currentItem = adDataItem;
        // Fewer than three records, or none at all, hides the whole view.
        if (adDataItem == null || adDataItem.getRecords()==null ||adDataItem.getRecords().size()<3) {
            setVisibility(GONE);
            return;
        }
        // This top-only padding is replaced by the full padding in setBannerLayoutParams unless
        // reading the item's insets throws first.
        setTopPadding(adDataItem.getChannel().getMarginTop());
        setVisibility(VISIBLE);
        setBannerLayoutParams(adDataItem);
        titleView.bindChannel(adDataItem.getChannel());

        ArrayList<AdRecordItem> list = adDataItem.getRecords();
        ImageView imageView = leftImage;
        loadImage(imageView, list.get(0));
        AdClickTracker.track(imageView, list.get(0));

        imageView = rightTopImage;
        loadImage(imageView, list.get(1));
        AdClickTracker.track(imageView, list.get(1));

        imageView = rightBottomImage;
        loadImage(imageView, list.get(2));
        AdClickTracker.track(imageView, list.get(2));
    }

    /**
     * Accepts any record object and passes it straight to AdImageLoader.
     */
    public final void loadImage(ImageView imageView, Object adRecordItem) {
        AdImageLoader.load(getContext(), adRecordItem, imageView);
    }

    /**
     * Scales the banner to the screen width minus horizontal padding, keeping the channel's
     * width-to-height ratio. For example, weights 750 and 300 with 1000 px available give a height
     * of 400: a 500x400 left image and two 500x200 right images.
     */
    private void setBannerLayoutParams(AdDataItem data) {
        AdChannel channel = data.getChannel();
        // Only seven-character colours are applied.
        if (channel.getBackgroundColor().length() == 7) {
            setBackgroundColor(Color.parseColor(channel.getBackgroundColor()));
        }
        try {
            Context context = getContext();
            int top = data.getTopPx(context);
            int bottom = data.getBottomPx(context);
            int left = data.getLeftPx(context);
            int right = data.getRightPx(context);
            setPadding(left, top, right, bottom);
            // Non-numeric weights throw, and the exception is logged; padding is already applied
            // and the image sizes stay as they were.
            int contentWidth = Integer.valueOf(channel.getWidthWeight());
            int contentHeight = Integer.valueOf(channel.getHeightWeight());
            // Zero or negative weights keep the current image sizes.
            if (contentWidth <= 0 || contentHeight <= 0) {
                return;
            }
            int bannerWidth = DimenUtils.screenWidth(getContext()) - left - right;
            int viewHeight = contentHeight * bannerWidth / contentWidth;
            int halfBannerWidth = bannerWidth / 2;

            LinearLayout.LayoutParams lpLeft = (LinearLayout.LayoutParams) leftImage.getLayoutParams();
            // If the left image already has the target size, the right images are not touched.
            if (lpLeft != null && lpLeft.width == halfBannerWidth && lpLeft.height == viewHeight) {
                return;
            }
            leftImage.setLayoutParams(new LinearLayout.LayoutParams(halfBannerWidth, viewHeight));

            LinearLayout.LayoutParams lpRT = (LinearLayout.LayoutParams) rightTopImage.getLayoutParams();
            if (lpRT != null && lpRT.width == halfBannerWidth && lpRT.height == viewHeight) {
                return;
            }
            rightTopImage.setLayoutParams(new LinearLayout.LayoutParams(halfBannerWidth, viewHeight / 2));
            rightBottomImage.setLayoutParams(new LinearLayout.LayoutParams(halfBannerWidth, viewHeight / 2));

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Parses the margin string and halves it with integer division before toPx, so "25" gives 12.
     * A bad value is logged and yields 0. The other three sides are set to 0.
     */
    private void setTopPadding(String paddingTopStr) {
        int paddingTop = 0;
        try {
            paddingTop = Integer.valueOf(paddingTopStr);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        setPadding(0, DimenUtils.toPx(getContext(), paddingTop / 2), 0, 0);
    }

}
