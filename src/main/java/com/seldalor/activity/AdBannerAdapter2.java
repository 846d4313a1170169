/*
 * Banner page adapter that builds one full-size ImageView per AdRecordItem, loads its picture
 * through AdImageLoader and sends taps to AdClickTracker. The record list is copied at
 * construction, so later changes to the caller's list do not reach the banner; the banner argument
 * is not kept.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.seldalor.ad.entity.AdRecordItem;
import com.seldalor.ad.view.AdCommonBanner;
import com.seldalor.base.view.banner.AbsBannerAdapter;

import java.util.ArrayList;

public class AdBannerAdapter2 extends AbsBannerAdapter<AdRecordItem> {
    public AdBannerAdapter2(AdCommonBanner banner, Context context, ArrayList<AdRecordItem> records) {
        super(context, new ArrayList<>(records));
    }

    @Override
    public View createView(int position) {
        AdRecordItem record = getItem(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        AdImageLoader.loadImage(context, record, imageView);
        AdClickTracker.bindClick(imageView, record);
        return imageView;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Reuses the cached view for this position; a view still attached to another container is
        // detached first, because Android throws when a child that already has a parent is added.
        View view = views.get(position);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }
}
