/*
 * Process-wide holder that picks a storage backend by API level and forwards getStoragePath calls
 * to it; getInstance creates it lazily under a lock.
 */
package com.seldalor.activity;

import android.content.Context;
import android.os.Build;

public final class StorageManager {
    public static final Object lock = new Object();
    public static StorageManager instance;

    public StorageManager(Context context) {
        // Android 10 及以上与以下使用不同的存储实现
        storage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? new MediaStoreImageWriter(context)
                : new LegacyStorage(context);
    }

    public StorageBackend storage;

    public static StorageManager getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // Keeps the application context, so the singleton does not hold the caller's
                // Activity or any other short-lived context.
                Context app = context.getApplicationContext();
                instance = new StorageManager(app);
            }
        }
        return instance;
    }

    public final String getStoragePath(String  url){
        return storage.getStoragePath(url);
    }
}
