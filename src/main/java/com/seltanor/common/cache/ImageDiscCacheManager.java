/*
 * Keeps one process-wide Universal Image Loader UnlimitedDiskCache rooted in the app's external
 * Pictures directory, saving bitmaps by URL and reading them back as decoded bitmaps. getInstance
 * builds the instance on first call with double-checked locking on the volatile field, and later
 * calls ignore their Context.
 */
package com.seltanor.common.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;
import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.IOException;

public class ImageDiscCacheManager{
    public static final String TAG = ImageDiscCacheManager.class.getSimpleName();

    public BaseDiskCache mDiskCache;
    public static volatile ImageDiscCacheManager mInstance = null;
    public Md5FileNameGenerator mNameGenerator;

    /**
     * Only the first caller's Context picks the cache directory.
     */
    public static ImageDiscCacheManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ImageDiscCacheManager.class) {
                if (mInstance == null) {
                    mInstance = new ImageDiscCacheManager(context);
                }
            }
        }
        return mInstance;
    }

    public void clear(){
    	mDiskCache.clear();
    }
    
    public ImageDiscCacheManager(Context ctx) {
        mNameGenerator = new Md5FileNameGenerator();
        // UnlimitedDiskCache puts no size cap on the directory.
        mDiskCache = new UnlimitedDiskCache(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }
    
    public static long CACHE_MAX_SIZE = 50 * 1024 * 1024;

    /**
     * Yields null for an empty uri, a file not in the cache, or any exception during lookup or
     * decode; the file is decoded at full size with no sampling.
     */
    public Bitmap getCacheBitmap(String uri) {
        Bitmap resultBitmap = null;
    	if (!TextUtils.isEmpty(uri)) {
	        try {
	            File result = mDiskCache.get(uri);
	            DebugLog.d(TAG,"file = "+result);
	            DebugLog.d(TAG, "path = " + result.getAbsolutePath());
	            if (result != null && result.exists()) {
	                resultBitmap = BitmapFactory.decodeFile(result.getAbsolutePath());
	            }
	        } catch (Exception e) {
	            DebugLog.w(TAG, "", e);
	        }
    	}
    	return resultBitmap;
    }
    
    public File getCacheDir(){
    	return mDiskCache.getDirectory();
    }

    /**
     * IOException is logged at debug level and swallowed, so callers get no signal that a save
     * failed.
     */
    public void save(String url, Bitmap bm) {
        try {
            mDiskCache.save(url, bm);
        } catch (IOException e) {
            DebugLog.d(TAG,"",e);
        }
    }
}
