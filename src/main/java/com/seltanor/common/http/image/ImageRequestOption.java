/*
 * Carries per-request image settings: placeholder and error images as resource ids or drawables, a
 * corner radius, the bitmap config, size caps and a URL assembly flag, read and written through
 * plain getters and setters. clone makes a shallow copy, so the copy shares the same Drawable and
 * Config objects as the original.
 */
package com.seltanor.common.http.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ImageRequestOption implements Cloneable{
    
    public int mDefaultImage;				//请求显示时加载的图片资源id
    public int mErrorImage;				//请求失败时显示的图片资源id
    /**
     * Zero keeps square corners; any positive value selects CircleBitmapDisplayer, which turns
     * values from 100 up into a full circle.
     */
    public int mRadius = 0;				//圆角值
    /**
     * RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888 and has no alpha channel.
     */
    public Bitmap.Config mBitMapConfig = Bitmap.Config.RGB_565;
    public Drawable mDefaultImageDrawable;
    public Drawable mErrorImageDrawable;
    public int mMaxWidth;					//图片最大宽度	
    public int mMaxHeight;					//图片最大高度
    public boolean isNeedToAssembleUrl;	//是否需要组装Url
    
    @Override
    public Object clone() {
        try {
            // Because the class implements Cloneable, super.clone succeeds and returns a
            // field-by-field copy.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap.Config getBitMapConfig() {
        return mBitMapConfig;
    }

    public int getDefaultImage() {
        return mDefaultImage;
    }

    public Drawable getDefaultImageDrawable() {
        return mDefaultImageDrawable;
    }

    public int getErrorImage() {
        return mErrorImage;
    }

    public Drawable getErrorImageDrawable() {
        return mErrorImageDrawable;
    }

    public int getMaxHeight() {
        return mMaxHeight;
    }

    public int getMaxWidth() {
        return mMaxWidth;
    }

    public int getRadius() {
        return mRadius;
    }

    public boolean isNeedToAssembleUrl() {
        return isNeedToAssembleUrl;
    }


    public void setBitMapConfig(Bitmap.Config bitMapConfig) {
        mBitMapConfig = bitMapConfig;
    }

    public void setDefaultImage(int defaultImage) {
        mDefaultImage = defaultImage;
    }

    public void setDefaultImageDrawable(Drawable defaultImageDrawable) {
        mDefaultImageDrawable = defaultImageDrawable;
    }

    public void setErrorImage(int errorImage) {
        mErrorImage = errorImage;
    }

    public void setErrorImageDrawable(Drawable errorImageDrawable) {
        mErrorImageDrawable = errorImageDrawable;
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
    }

    public void setNeedToAssembleUrl(boolean isNeedToAssembleUrl) {
        this.isNeedToAssembleUrl = isNeedToAssembleUrl;
    }

    public void setRadius(int radius) {
        this.mRadius = radius;
    }
}
