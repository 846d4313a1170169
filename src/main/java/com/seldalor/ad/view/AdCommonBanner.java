/*
 * Shows a paging banner of ad records under an optional subtitle, with a spacer above whose height
 * comes from the channel's top margin. The constructor adds the spacer, subtitle and banner in
 * that order and starts the carousel at once. bindData later resizes the banner from channel
 * weights and installs a new adapter only when the records change. blendColors mixes two colors,
 * and GradientListener holds a listener that receives a color.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldalor.activity.AdViewBinder;
import com.seldalor.activity.BannerChangeCallback;
import com.seldalor.activity.AdBannerAdapter2;
import com.seldalor.activity.DimenUtils;
import com.seldalor.ad.entity.AdChannel;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;
import com.seldalor.base.view.banner.AbsBannerAdapter;
import com.seldalor.base.view.banner.BannerT;

import java.util.ArrayList;

public class AdCommonBanner extends LinearLayout implements AdViewBinder {


    public BannerT<AdRecordItem> banner;
    public final String TAG = AdCommonBanner.class.getSimpleName();
    public AdSubTitle subTitle;
    public View spacerView;

    public AdDataItem dataItem;
    public int horizontalPadding = 0;
    public SparseArray<ImageView> imageViews = new SparseArray<>(2);

    public boolean autoPlay = true;

    public GradientListener gradientListener;

    public AdCommonBanner(Context context) {
        this(context, null);
    }

    public AdCommonBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        spacerView = new View(getContext());
        spacerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(spacerView);

        subTitle = new AdSubTitle(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        subTitle.setLayoutParams(layoutParams);
        addView(subTitle);

        // Zero horizontal padding, so the banner spans the full screen width.
        horizontalPadding = DimenUtils.dip2px(getContext(), 0);
        int width = DimenUtils.getScreenWidth(getContext()) - 2 * horizontalPadding;
        // Default banner height is 3/8 of its width, so 1080 px wide gives 405 px, until channel
        // weights override it.
        int height = 3 * width / 8;
        banner = new BannerT<>(context);
        addView(banner, width, height);
        banner.startCarousel(5000);
        autoPlay = true;

    }

    /**
     * Static accessor for the banner's listener; it is null until setGradientListener is called.
     */
    public static GradientListener getGradientListener(AdCommonBanner banner) {
        return banner.gradientListener;
    }

    public void setGradientListener(GradientListener listener) {
        this.gradientListener = listener;
    }

    /**
     * Half of the parsed top margin, in dp, becomes the spacer's height. A null or non-numeric
     * value is logged and gives a zero-height spacer.
     */
    private void setTopPadding(String marginTop) {
        int topPadding = 0;
        try {
            topPadding = Integer.valueOf(marginTop);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        spacerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(getContext(), topPadding / 2)));
    }

    @Override
    public void bindData(AdDataItem bannerItem) {
        // Incomplete data hides the banner and clears dataItem, so a later valid item is bound
        // again even if it equals the old one.
        if (bannerItem == null || bannerItem.getChannel() == null || bannerItem.getRecords() == null || bannerItem.getRecords().isEmpty()) {
            setVisibility(GONE);
            dataItem = null;
            return;
        }
        if (bannerItem.equals(dataItem)) {
            return;
        }
        dataItem = bannerItem;

        setTopPadding(bannerItem.getChannel().getMarginTop());
        setVisibility(VISIBLE);
        subTitle.bindChannel(bannerItem.getChannel());
        setBannerLayoutParams(bannerItem.getChannel());

        setAdapter(bannerItem.getRecords());

    }

    /**
     * Height follows the channel's width:height weights; 2:1 on a 1080 px screen gives 540 px. The
     * params are replaced only when the size actually changes. Missing or non-numeric weights are
     * logged and keep the current size.
     */
    private void setBannerLayoutParams(AdChannel channel) {
        try {
            int widthWeight = Integer.valueOf(channel.getWidthWeight());
            int heightWeight = Integer.valueOf(channel.getHeightWeight());

            if (widthWeight > 0 && heightWeight > 0) {
                int screenWidth = DimenUtils.getScreenWidth(getContext());
                int width = screenWidth - 2 * horizontalPadding;
                int height = heightWeight * width / widthWeight;
                LayoutParams params = (LayoutParams) banner.getLayoutParams();
                if (params == null || params.width != width || params.height != height) {
                    banner.setLayoutParams(new LayoutParams(width, height));
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private void setAdapter(ArrayList<AdRecordItem> records) {
        if (records != null && !records.isEmpty()) {
            AbsBannerAdapter<AdRecordItem> adapter = banner.getBannerAdapter();
            // If the current adapter reports the same records, no new adapter or callback is
            // installed.
            if (adapter != null && adapter.isSameItems(records)) {
                return;
            }
            AdBannerAdapter2 bannerAdapter = new AdBannerAdapter2(AdCommonBanner.this, getContext(), records);
            banner.getBannerViewPage().setOffscreenPageLimit(1);
            // The change callback needs the new adapter, so both are created before the adapter is
            // set on the banner.
            banner.setChangeViewCallback(new BannerChangeCallback(AdCommonBanner.this, bannerAdapter));
            banner.setBannerAdapter(bannerAdapter);
        }
    }







    // linear interpolation of each RGB channel from color1 towards color2
    public static int blendColors(int color1, int color2, float ratio) {
        // Moves each RGB channel the given ratio of the way from color1 to color2, truncating the
        // result; black to white at 0.5 gives 127 per channel. Alpha is not carried over, since
        // Color.rgb returns an opaque color.
        return Color.rgb(Color.red(color1) + (int) ((Color.red(color2) - Color.red(color1)) * ratio),
                Color.green(color1) + (int) ((Color.green(color2) - Color.green(color1)) * ratio),
                Color.blue(color1) + (int) ((Color.blue(color2) - Color.blue(color1)) * ratio));
    }

    public interface GradientListener {
        void onColorChane(int color);
    }


}
