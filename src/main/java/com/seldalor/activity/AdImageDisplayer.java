/*
 * Loads an image from any path object into an ImageView, optionally with corners of the given
 * radius.
 */
package com.seldalor.activity;

import android.content.Context;
import android.widget.ImageView;

public interface AdImageDisplayer {
    void displayImage(Context context, Object path, ImageView imageView);

    void displayImage(Context context, Object path, ImageView imageView, float corner);
}
