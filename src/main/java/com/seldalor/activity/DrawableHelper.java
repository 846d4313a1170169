package com.seldalor.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.seltanor.common.http.image.ImageRequestOption;
import com.seltanor.fentu.R;

/** Drawable look-ups of the older generation's views. */
public class DrawableHelper {
    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /** Options for a large picture: the default image while loading and on failure. */
    public static ImageRequestOption getImageOptions(Context context) {
        ImageRequestOption option = new ImageRequestOption();
        option.setDefaultImage(R.drawable.seltanor_default_bg);
        option.setErrorImage(R.drawable.seltanor_default_bg);
        return option;
    }
}
