/*
 * Process-wide registry for the ad module: initialize stores the click listener and image
 * displayer, and the two register methods store the view renderers, each in a static field that a
 * later call replaces. Image loads go to the displayer, so until initialize has run they do
 * nothing. The load, display and show names all lead to loadImage, and the four-argument load
 * leads to loadRoundedImage.
 */
package com.seldalor.activity;

import android.content.Context;
import android.widget.ImageView;

public class AdImageLoader {
    /**
     * Null until initialize runs; while it is null, AdClickTracker drops every event.
     */
    private static AdClickListener clickListener;
    private static AdImageDisplayer imageDisplayer;
    private static AdViewRenderer adsNameProvider;
    private static AdRecyclerRenderer productListProvider;

    /**
     * The context is not kept; a second call replaces both the listener and the displayer.
     */
    public static void initialize(Context context, AdClickListener listener, AdImageDisplayer displayer) {
        clickListener = listener;
        imageDisplayer = displayer;
    }

    public static void registerRenderer(AdViewRenderer renderer) {
        adsNameProvider = renderer;
    }

    public static void registerRecyclerRenderer(AdRecyclerRenderer renderer) {
        productListProvider = renderer;
    }

    public static AdViewRenderer getAdsNameProvider() {
        return adsNameProvider;
    }

    public static AdRecyclerRenderer getProductListProvider() {
        return productListProvider;
    }

    public static AdClickListener getClickListener() {
        return clickListener;
    }

    public static void loadImage(Context context, Object path, ImageView imageView) {
        // No displayer or no target view makes the call a no-op; a null path clears the view, so
        // it does not keep showing an earlier picture.
        if (imageDisplayer == null || imageView == null) {
            return;
        }
        if (path == null) {
            imageView.setImageDrawable(null);
            return;
        }
        imageDisplayer.displayImage(context, path, imageView);
    }

    public static void load(Context context, Object path, ImageView imageView) {
        loadImage(context, path, imageView);
    }

    public static void display(Context context, Object path, ImageView imageView) {
        loadImage(context, path, imageView);
    }

    public static void show(Context context, Object path, ImageView imageView) {
        loadImage(context, path, imageView);
    }

    /**
     * Same null rules as loadImage, with the radius passed on as the corner size.
     */
    public static void loadRoundedImage(Context context, Object path, ImageView imageView, float radius) {
        if (imageDisplayer == null || imageView == null) {
            return;
        }
        if (path == null) {
            imageView.setImageDrawable(null);
            return;
        }
        imageDisplayer.displayImage(context, path, imageView, radius);
    }

    public static void load(Context context, Object path, ImageView imageView, float radius) {
        loadRoundedImage(context, path, imageView, radius);
    }
}
