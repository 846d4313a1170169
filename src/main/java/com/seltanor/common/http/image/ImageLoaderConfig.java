/*
 * Collects image-loading settings through its Builder and applies them once in init, which sizes
 * the shared bitmap memory cache and configures the global ImageLoader. init prefers the app's
 * external pictures directory for a size-limited disk cache and records the chosen picture
 * directory with HttpGlobleFactory. If building the configuration throws, the library's default
 * configuration is used instead, so the loader still gets initialized.
 */
package com.seltanor.common.http.image;

import android.content.Context;
import android.os.Environment;

import com.seltanor.common.cache.BitmapCacheManager;
import com.seltanor.common.http.HttpGlobleFactory;
import com.seltanor.common.log.DebugLog;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class ImageLoaderConfig {
    
    public static final String TAG = ImageLoaderConfig.class.getSimpleName();
    
    public int mThreadPoolSize = 3;
    public int mMaxWidth = 480;
    public int mMaxHeight = 800;
    public int mMemoryCacheWeight = 8;
    /**
     * Disk cache limit in bytes: 100*1000*1000 is 100,000,000, about 95.4 MiB; the Builder offers
     * no setter for it.
     */
    public int DISK_CACHE_SIZE = 100*1000*1000;
    
    /**
     * Copies the four tunable values from the builder; the disk cache size keeps its field
     * default.
     */
    public ImageLoaderConfig(Builder builder){
        this.mThreadPoolSize = builder.mThreadPoolSize;
        this.mMaxHeight = builder.mMaxHeight;
        this.mMaxWidth = builder.mMaxWidth;
        this.mMemoryCacheWeight = builder.mMemoryCacheWeight;
    }
    
    public void init(Context context){
        ImageLoaderConfiguration config = null;
        // The weight is handed to BitmapCacheManager before its instance is fetched below to
        // supply the memory cache.
        BitmapCacheManager.setCacheSizeWeight(mMemoryCacheWeight);
        try{
            // The downloader's 5 * 1000 and 30 * 1000 are connect and read timeouts in
            // milliseconds, 5 s and 30 s; LIFO runs the most recently queued task first, and
            // NORM_PRIORITY - 2 gives loader threads priority 3.
            ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(mMaxWidth, mMaxHeight)
                .threadPoolSize(mThreadPoolSize)
                .memoryCache(BitmapCacheManager.getInstance().getBitmapCache())
                .diskCacheFileCount(100)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000));
            // getExternalFilesDir returns null when external storage is unavailable; then only the
            // fallback cache directory path is recorded and no disk cache is set here, leaving the
            // library's own choice.
            if(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) != null){
                configBuilder.diskCache(new LruDiskCache(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new Md5FileNameGenerator(), DISK_CACHE_SIZE));
                HttpGlobleFactory.setPicCacheDir(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
            }else{
                HttpGlobleFactory.setPicCacheDir(StorageUtils.getCacheDirectory(context).getAbsolutePath());
            }
            config = configBuilder.build();
        }catch(Exception exception){
            DebugLog.d(TAG, "", exception);
            // Falling back to a default configuration keeps ImageLoader from staying uninitialized
            // after a failure above.
            config = new ImageLoaderConfiguration.Builder(context).build();
        }
        ImageLoader.getInstance().init(config);
    }
    
    public static class Builder {
        public int mThreadPoolSize = 3;
        public int mMaxWidth = 480;
        public int mMaxHeight = 800;
        public int mMemoryCacheWeight = 8;
        public Context mContext;
        public Builder(Context context) {
            // Keeping the application context rather than the one passed in avoids holding a
            // shorter-lived context such as an Activity.
            this.mContext = context.getApplicationContext();
        }
        
        public Builder cacheMemoryWeight(int weight){
            this.mMemoryCacheWeight = weight;
            return this;
        }
        
        public Builder maxWidthHeight(int width, int height){
            this.mMaxWidth = width;
            this.mMaxHeight = height;
            return this;
        }
        
        public Builder threadPoolSize(int poolSize){
            this.mThreadPoolSize = poolSize;
            return this;
        }
        
        public ImageLoaderConfig build(){
            return new ImageLoaderConfig(this);
        }
    }
}
