/*
 * Feeds a banner's gradient listener with a background color blended between the page being left
 * and the next page as the banner scrolls.
 */
package com.seldalor.activity;

import android.graphics.Color;

import com.seldalor.ad.view.AdCommonBanner;
import com.seldalor.base.view.banner.BannerT;

public class BannerChangeCallback implements BannerT.ChangeViewCallback {
    public AdCommonBanner banner;
    public AdBannerAdapter2 adapter;

    public BannerChangeCallback(AdCommonBanner banner, AdBannerAdapter2 adapter) {
        this.banner = banner;
        this.adapter = adapter;
    }

    @Override
    public void onViewChanged(int toPosition, int nextPosition, float offset) {
        AdCommonBanner.GradientListener listener = AdCommonBanner.getGradientListener(banner);
        Integer from = colorAt(toPosition);
        // Nothing is reported without a listener or when the current page's color cannot be read;
        // if only the next page's color fails, the current color is sent unblended.
        if (listener == null || from == null) {
            return;
        }
        Integer to = colorAt(nextPosition);
        listener.onColorChane(to == null ? from : AdCommonBanner.blendColors(from, to, offset));
    }

    private Integer colorAt(int position) {
        try {
            // Any exception while reading or parsing the color string, such as text
            // Color.parseColor rejects, yields null.
            return Color.parseColor(adapter.getItem(position).getBackgroundColor());
        } catch (Exception e) {
            return null;
        }
    }
}
