/*
 * Decodes local image files into downsampled RGB_565 bitmaps fitted to a size bound, and memoizes
 * each result in the in-memory BitmapCacheManager under a key built from the path and two numbers.
 * The bounded getters first read only the image dimensions, pick an integer sample size from the
 * dominant axis ratio, decode, then rescale to the exact target width. The thumbnail getters
 * sample by a fixed factor instead. loadlocalImage runs the bounded pipeline on the
 * ThreadPoolManager executor, derives its bound from the ImageView, and posts the default drawable
 * and the result back through the view.
 */
package com.seltanor.common.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.threadpool.ThreadPoolManager;

import java.io.File;

public class BitmapUtils {
	public static final String TAG = BitmapUtils.class.getSimpleName();
	
	/**
	 * Appends the numbers straight onto the path with no separator, e.g. path "/a.jpg", height
	 * 200, width 100 gives "/a.jpgmaxHeight=200&maxWidth=100"; the thumbnail calls pass their
	 * sample factor as height and 0 as width.
	 */
	public static String getCacheKey(String lPath,int lHeight,int lWidth){
		StringBuilder sb = new StringBuilder(lPath);
		sb.append("maxHeight=").append(lHeight).append("&").append("maxWidth=").append(lWidth);
		return sb.toString();
	}
	
	public static Drawable bitmap2Drawable(Context ctx,Bitmap b){
		return new BitmapDrawable(ctx.getResources(), b);
	}
	
	/**
	 * Casts without checking, so a Drawable that is not a BitmapDrawable throws
	 * ClassCastException.
	 */
	public static Bitmap drawable2Bitmap(Drawable d){
		return ((BitmapDrawable) d).getBitmap();
	}
	
	public static Bitmap getLocalBitmap(Context ctx,String lPath, int lMaxWidth, int lMaxHeight) {
		try{
			Bitmap result;
			BitmapFactory.Options options;
			int desWidth, desHeight;
	
			File file = new File(lPath);
			if (!file.exists()) {
				return null;
			}
			
			// Bounds are capped at the Environment screen size before the ratios and the cache key
			// are computed, so any request larger than the screen maps to the same key.
			if(lMaxWidth > Environment.getInstance(ctx).getScreenWidth(ctx)){
				lMaxWidth = Environment.getInstance(ctx).getScreenWidth(ctx);
			}
			
			if(lMaxHeight > Environment.getInstance(ctx).getScreenHeight(ctx)){
				lMaxHeight = Environment.getInstance(ctx).getScreenHeight(ctx);
			}
			
			options = new BitmapFactory.Options();
			// This first pass fills only outWidth and outHeight and allocates no pixels.
			options.inJustDecodeBounds = true;
	
			boolean isWidthClip = false;
			BitmapFactory.decodeFile(lPath, options);
	
			// Integer division floors, e.g. a 4000x3000 file with bounds 1080x1920 gives
			// widthRatio 3 and heightRatio 1.
			int widthRatio = (int) options.outWidth / lMaxWidth;
			int heightRatio = (int) options.outHeight / lMaxHeight;
	
			if (1.0 * widthRatio >= 1.0 * heightRatio) {
				isWidthClip = true;
			}
	
			// The axis with the larger ratio takes its bound and the other side keeps the aspect
			// ratio; in the example width wins and the target is 1080x810.
			if (isWidthClip) {
				desWidth = lMaxWidth;
				desHeight = (int) (options.outHeight * desWidth * 1.0 / options.outWidth);
			} else {
				desHeight = lMaxHeight;
				desWidth = options.outWidth * desHeight / options.outHeight;
				// The sample size follows whichever axis constrains the fit.
				widthRatio = heightRatio;
	
			}
	
			// A ratio of 0 means the image is already smaller than the bound, and inSampleSize
			// needs at least 1.
			if (widthRatio <= 0) {
				widthRatio = 1;
			}
			
			Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(getCacheKey(lPath, lMaxHeight, lMaxWidth));
			if(bitmap == null){
				// With sample 3 the decoder yields roughly 1333x1000, and it may round the factor
				// down to a power of two, so the exact target size comes from the rescale below.
				options.inSampleSize = widthRatio;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inJustDecodeBounds = false;
				
				result = BitmapFactory.decodeFile(lPath, options);
			
				// Only the width is compared; the intermediate bitmap is recycled after scaling,
				// so only the scaled copy is cached and returned.
				if (result != null && desWidth != result.getWidth()) {
					Bitmap bmp = Bitmap.createScaledBitmap(result, desWidth, desHeight, true);
					result.recycle();
					result = bmp;
				}
				
				BitmapCacheManager.getInstance().addBitmap(getCacheKey(lPath, lMaxHeight, lMaxWidth), result);
			}
			else{
				result = bitmap;
			}
			
			
			return result;
		}catch (Exception e) {
			// Any exception is logged and yields null, the same result as a missing file.
			DebugLog.w(TAG, "", e);
		}
		return null;
	}

	public static Drawable getLocalBitmapDrawable(Context ctx,String lPath, int lMaxWidth, int lMaxHeight) {
		Bitmap bitmap = getLocalBitmap(ctx,lPath, lMaxWidth, lMaxHeight);
		if (bitmap != null) {
			return new BitmapDrawable(ctx.getResources(), bitmap);
		}
		return null;
	}

	/**
	 * dower is used directly as inSampleSize, with no bound or rescale, e.g. a 2000x1000 file with
	 * dower 4 decodes to about 500x250.
	 */
	public static Bitmap getLocalBitmapThumbNail(Context ctx,String lPath,int dower) {
		try{
			if (!new File(lPath).exists()) {
				return null;
			}
			Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(getCacheKey(lPath, dower, 0));
			if(bitmap!=null){
				return bitmap;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = dower;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(lPath, options);
			BitmapCacheManager.getInstance().addBitmap(getCacheKey(lPath, dower, 0), bitmap);
			return bitmap;
		}catch (Exception e) {
			DebugLog.w(TAG, "", e);
		}
		return null;
	}

	public static Drawable getLocalDrawableThumbNail(Context ctx,String lPath,int dower) {
		Bitmap bitmap = getLocalBitmapThumbNail(ctx,lPath, dower);
		if (bitmap != null) {
			return new BitmapDrawable(ctx.getResources(), bitmap);
		}
		return null;
	}
	
	public static void loadlocalImage(String path,ImageView img,Drawable defaultImg) {
		loadlocalImage(path, img, defaultImg,null);
	}
	public static void loadlocalImage(String path,ImageView img) {
		loadlocalImage(path, img, null,null);
	}
	
    /**
     * Prefers the measured width unless the layout asks for WRAP_CONTENT, and falls back to the
     * layout width when unmeasured; negative layout constants clamp to 0, which the loader treats
     * as unknown.
     */
    public static int getWidth(ImageView imageView) {
        int width = 0;
        if (imageView != null) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = imageView.getWidth(); // Get actual image width
            }
            if (width <= 0 && params != null) {
                width = params.width; // Get layout width parameter
            }
        }
        if(width < 0){
        	return 0;
        }
        return width;
    }	
    
    /**
     * Same rules as getWidth, applied to height.
     */
    public static int getHeight(ImageView imageView) {
        int height = 0;
        if (imageView != null) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                height = imageView.getHeight(); // Get actual image height
            }
            if (height <= 0 && params != null) {
                height = params.height; // Get layout height parameter
            }
        }
        if(height < 0){
        	return 0;
        }
        return height;
    }	
	
    /**
     * Returns at once; the synchronized block makes these background loads run one at a time, and
     * all view updates go through img.post.
     */
    public static void loadlocalImage(final String path,final ImageView img,final Drawable defaultImg,final OnLoacalImageLoadListener listener) {
	    	ThreadPoolManager.EXECUTOR.execute(new Runnable() {
				public void run() {
					synchronized (BitmapUtils.class) {
			    		img.post(new Runnable() {
							public void run() {
						    	if(defaultImg!=null){
						    		img.setImageDrawable(defaultImg);
						    	}						
							}
						});
			    		final Context ctx = img.getContext().getApplicationContext();
						try{
							final Bitmap result;
							BitmapFactory.Options options;
							int desWidth, desHeight,imgWidth,imgHeight;
					
							File file = new File(path);
							if (!file.exists()) {
								// A missing file returns here without calling the listener, so it
								// gets neither callback.
								return;
							}
							options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
					
							boolean isWidthClip = false;
							BitmapFactory.decodeFile(path, options);
							
							//获取缩放尺寸
							imgHeight = getHeight(img);
							imgWidth = getWidth(img);
							// An unknown view height falls back to the image height capped at 60%
							// of the screen, e.g. a 3000-pixel-tall image on a 2000-pixel screen
							// gets 1200.
							if(imgHeight == 0){
								if(1.0 * options.outHeight < 1.0 * Environment.getInstance(ctx).getScreenHeight(ctx) * 0.6){
									imgHeight = options.outHeight;
								}else{
									imgHeight = (int) (Environment.getInstance(ctx).getScreenHeight(ctx) * 0.6);
								}
							}
							// Same fallback for width, against 60% of the screen width.
							if(imgWidth == 0){
								if(1.0 * options.outWidth <1.0 * Environment.getInstance(ctx).getScreenWidth(ctx) * 0.6){
									imgWidth = options.outWidth;
								}else{
									imgWidth = (int) (Environment.getInstance(ctx).getScreenWidth(ctx) * 0.6);
								}
							}
							
						
							int widthRatio = (int) options.outWidth / imgWidth;
							int heightRatio = (int) options.outHeight / imgHeight;
					
							if (1.0 * widthRatio >= 1.0 * heightRatio) {
								isWidthClip = true;
							}
					
							if (isWidthClip) {
								desWidth = imgWidth;
								desHeight = (int) (options.outHeight * desWidth * 1.0 / options.outWidth);
							} else {
								desHeight = imgHeight;
								desWidth = options.outWidth * desHeight / options.outHeight;
								widthRatio = heightRatio;
					
							}
					
							if (widthRatio <= 0) {
								widthRatio = 1;
							}
							
							// Unlike getLocalBitmap, the key uses the computed output size, so
							// views of different bounds that yield the same output share an entry.
							Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(getCacheKey(path, desHeight, desWidth));
							if(bitmap == null){
								DebugLog.w(TAG, "dont getcachehit = " + getCacheKey(path, imgHeight, imgWidth));
								options.inSampleSize = widthRatio;
								options.inPreferredConfig = Bitmap.Config.RGB_565;
								options.inJustDecodeBounds = false;
								
								bitmap = BitmapFactory.decodeFile(path, options);
								
								if (bitmap != null && desWidth != bitmap.getWidth()) {
									Bitmap bmp = Bitmap.createScaledBitmap(bitmap, desWidth, desHeight, true);
									bitmap.recycle();
									bitmap = bmp;
								}
								
								BitmapCacheManager.getInstance().addBitmap(getCacheKey(path, desHeight, desWidth), bitmap);
							}
							result = bitmap;
							
							// The listener gets onloadFinish with the bitmap or onloadError, and
							// on error the default drawable is set again.
							img.post(new Runnable() {
								public void run() {
									if(result!=null){
										BitmapDrawable bm = new BitmapDrawable(img.getContext().getResources(), result);
										img.setImageDrawable(bm);
									}
									if(listener!=null){
										if(result!=null){
											listener.onloadFinish(result);
										}else{
											listener.onloadError();
											if(defaultImg!=null){
									    		img.setImageDrawable(defaultImg);
									    	}
										}
									}
								}
							});
						}catch (Exception e) {
							DebugLog.w(TAG, "", e);
							// This error callback runs on the background thread, not through
							// img.post.
							if(listener != null){
								listener.onloadError();
							}
						}
					}

				}
			});
  
	}
}
