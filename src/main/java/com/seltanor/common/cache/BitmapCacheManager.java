/*
 * Holds one process-wide LRU bitmap cache, sized as a fraction of the VM's maximum heap and
 * created on the first getInstance call.
 */
package com.seltanor.common.cache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

public class BitmapCacheManager {

    /**
     * Divisor of the heap limit: 8 on a 256 MB heap gives a 32 MB cache. setCacheSizeWeight
     * changes the size only if called before the first getInstance, because the cache is built
     * once.
     */
    public static int mCacheSizeWeight = 8;
    public static BitmapCacheManager mInstance;
    public MemoryCache mBitmapCache;

    public BitmapCacheManager() {
        mBitmapCache = new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / mCacheSizeWeight));
    }

    public static synchronized BitmapCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new BitmapCacheManager();
        }
        return mInstance;
    }

    public static void setCacheSizeWeight(int weight) {
        mCacheSizeWeight = weight;
    }

    public MemoryCache getBitmapCache() {
        return mBitmapCache;
    }

    public Bitmap getBitmap(String key) {
        return mBitmapCache.get(key);
    }

    public void addBitmap(String key, Bitmap bitmap) {
        // A null key or bitmap is ignored, not stored.
        if (key != null && bitmap != null) {
            mBitmapCache.put(key, bitmap);
        }
    }
}
