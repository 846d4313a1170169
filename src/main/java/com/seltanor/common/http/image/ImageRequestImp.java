/*
 * Loads images through the shared ImageLoader, either into an ImageView or with no view so the
 * bitmap only reaches a listener, and lets the latest load be cancelled. Each public overload
 * fills in an ImageRequestOption and ends in one of two paths: the private view path, which takes
 * an ImageViewAware, or the view-less path, which builds a NonViewAware sized from the loader's
 * configured maximum image size. Both paths turn the option into DisplayImageOptions with
 * getOptions, call onPreHandle before starting and forward failure and success to the listener.
 * mImageAware is overwritten by every request and is what cancelRequest targets, so one instance
 * can cancel only its most recent load.
 */
package com.seltanor.common.http.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.ReflectionUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Field;

public class ImageRequestImp implements IImageRequest {
    
    public static final String TAG = ImageRequestImp.class.getSimpleName();
    
    /**
     * Each new request replaces this target, so only the most recent load is reachable by
     * cancelRequest.
     */
    public ImageAware mImageAware;
    
    /**
     * Images are cached in memory and on disk, EXIF orientation is applied, the view is cleared
     * before loading, and decoding uses the option's bitmap config, RGB_565 unless changed.
     */
    private DisplayImageOptions getOptions(ImageRequestOption requestOption){
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
        .showImageOnLoading(requestOption.getDefaultImageDrawable())//请求开始加载图片
        .showImageForEmptyUri(requestOption.getDefaultImageDrawable())
        .showImageOnFail(requestOption.getErrorImageDrawable())//请求失败
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY)//图片不能超过Width/Height的值
        .bitmapConfig(requestOption.getBitMapConfig())
        .resetViewBeforeLoading(true);
        // A radius of zero or less keeps the library's default displayer; any positive radius
        // gives a CircleBitmapDisplayer, which draws a full circle from 100 up.
        if(requestOption.getRadius() > 0){
            builder.displayer(new CircleBitmapDisplayer(requestOption.getRadius()));
        }
        
        return builder.build();
    }
    
    @Override
    public void cancelRequest() {
        // Any exception from the loader is logged and swallowed, so cancelling never throws to the
        // caller.
        try{
            if(mImageAware != null){
                ImageLoader.getInstance().cancelDisplayTask(mImageAware);
            }
        }catch(Exception e){
            DebugLog.d(TAG, "", e);
        }
    }

    @Override
    public void startImageRequest(String url, ImageView target, ImageRequestOption option){
        startImageRequest(url, target, option, null);
    }
    
    @Override
    public void startImageRequest(String url, ImageView target, ImageRequestOption option, final OnImageLoadListener listener){
        //将图片转换到imageView上
        startImageRequest(url, new ImageViewAware(target), option, listener);
    }

    private void startImageRequest(String url, ImageViewAware imageAware, ImageRequestOption option, final OnImageLoadListener listener){
        if(url == null){
            // A null URL becomes empty, which the loader handles as an empty URI and shows the
            // empty-URI placeholder.
            url = "";
        }
        
        //请求前的准备工作
        if(listener != null){
            // onPreHandle runs before mImageAware is replaced, so a cancelRequest made inside it
            // still targets the previous load.
            listener.onPreHandle(ImageRequestImp.this);
        }
        
        mImageAware = imageAware;
        
        //加载图片
        ImageLoader.getInstance().displayImage(url, mImageAware, getOptions(option), new ImageLoadingListener() {
            
            // Start and cancel callbacks are empty, so a cancelled load reaches the listener
            // through neither onloadFail nor onLoadFinish.
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
            
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                //加载失败
                if(listener != null){
                    listener.onloadFail();
                }
            }
            
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                //加载成功
                if(listener != null){
                    listener.onLoadFinish(loadedImage);
                }
            }
            
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                
            }
        });
    }
    
    @Override
    public void startImageRequest(String url, ImageView target, int defaultImage, int errorImageId){
        startImageRequest(url, target, defaultImage, errorImageId, null);
    }
    
    @Override
    public void startImageRequest(String url, ImageView target, int defaultImage, int errorImageId, final OnImageLoadListener listener){
        if(url == null){
            url = "";
        }
        // A fresh option with only the two resource ids set leaves radius 0 and both drawables
        // null, so no rounded corners are applied.
        ImageRequestOption option = new ImageRequestOption();
        option.setDefaultImage(defaultImage);
        option.setErrorImage(errorImageId);
        
        startImageRequest(url, target, option, listener);
    }
    
    @Override
    public void startImageRequest(String url, ImageView target, int defaultImage, int errorImageId, int maxWidth, int maxHeight) {
        startImageRequest(url, target, defaultImage, errorImageId, maxWidth, maxHeight, null);
    }
    
    @Override
    public void startImageRequest(String url, ImageView target, int defaultImage, int errorImageId, int maxWidth, int maxHeight, final OnImageLoadListener listener) {
        if(url == null){
            url = "";
        }
        ImageRequestOption option = new ImageRequestOption();
        option.setDefaultImage(defaultImage);
        option.setErrorImage(errorImageId);
        
        // The anonymous ImageViewAware caps the size the loader decodes for, without changing the
        // view itself.
        startImageRequest(url, new ImageViewAware(target){
            @Override
            public int getWidth() {
                int width = super.getWidth();
                // The width is replaced by maxWidth when the view has no width yet or a larger
                // one, and a maxWidth of 0 or less turns the cap off; with maxWidth 200, a width
                // of 0 or 480 gives 200, while 150 stays 150.
                return maxWidth > 0 && (width <= 0 || width > maxWidth) ? maxWidth : width;
            }
            
            @Override
            public int getHeight() {
                int height = super.getHeight();
                // Same rule as the width: with maxHeight 300, a height of 0 or 800 gives 300,
                // while 250 stays 250.
                return maxHeight > 0 && (height <= 0 || height > maxHeight) ? maxHeight : height;
            }
        }, option, listener);
    }

    @Override
    public void startImageRequest(String url, ImageRequestOption requestOption, final OnImageLoadListener listener) {
        try{
            if(url == null){
                url = "";
            }
            //得到显示框的大小，从SDK配置上得到
            Field filed = ImageLoader.class.getDeclaredField("configuration");
            filed.setAccessible(true);
            Object obj = filed.get(ImageLoader.getInstance());
            ImageSize imageSize = (ImageSize) ReflectionUtils.invokeMethod((ImageLoaderConfiguration)obj, "getMaxImageSize", null, null); 
            //显示框的对象
            mImageAware = new NonViewAware(url, imageSize, ViewScaleType.CROP);
            if(listener != null){
                //请求前的准备工作
                listener.onPreHandle(ImageRequestImp.this);
            }
            // The trailing null is the progress listener. A view-less target has no view to shape,
            // so the plain displayer replaces the circle one and the bitmap reaches the listener.
            ImageLoader.getInstance().displayImage(url, mImageAware, new DisplayImageOptions.Builder().cloneFrom(getOptions(requestOption))
                    .displayer(new SimpleBitmapDisplayer()).build(), new ImageLoadingListener() {
                
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    
                }
                
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if(listener != null){
                        listener.onloadFail();
                    }
                }
                
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(listener != null){
                        listener.onLoadFinish(loadedImage);
                    }
                }
                
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    
                }
            }, null);
        }catch(Exception e){
            DebugLog.d(TAG, "", e);
        }
    }
}
