package com.seldalor.activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A simple class that implements a memory cache similar to {@link android.util.LruCache}.
 *
 * @param <T> The type of the cached keys.
 * @param <Y> The type of the cached values.
 */
public class LruResourceCache<T, Y> {
    public final Map<T, Y> cache = new LinkedHashMap<T, Y>(100, 0.75f, true);
    public final long initialMaxSize;
    public long maxSize;
    public long size;

    public LruResourceCache(long size) {
        this.initialMaxSize = size;
        this.maxSize = size;
    }

    /**
     * Returns the item in the cache for the given key, or null if no such item exists.
     *
     * @param key The key to check.
     */
    @Nullable
    public synchronized Y get(@NonNull T key) {
        return cache.get(key);
    }

    /**
     * Adds the given item to the cache with the given key and returns any previous entry.
     * <p>
     * <p>If the size of the item is larger than or equal to the maximum cache size, the item will
     * not be added to the cache and instead {@link #onItemEvicted(Object, Object)} will be called
     * synchronously with the given key and item.
     *
     * @param key  The key to add the item at.
     * @param item The item to add.
     */
    @Nullable
    public synchronized Y put(@NonNull T key, @Nullable Y item) {
        final long itemSize = getSize(item);
        if (itemSize >= maxSize) {
            onItemEvicted(key, item);
            return null;
        }

        if (item != null) {
            size += itemSize;
        }

        final Y result = cache.put(key, item);
        if (result != null) {
            size -= getSize(result);

            if (!result.equals(item)) {
                onItemEvicted(key, result);
            }
        }
        evictToMaxSize();
        return result;
    }

    /**
     * Returns the maximum size of this cache.
     * <p>
     * <p> Note that the cache may sometimes have to temporarily exceed it's maximum size in order
     * to add new items.
     */
    public synchronized long getMaxSize() {
        return maxSize;
    }

    /**
     * Evicts all items from the cache.
     */
    public void clearMemory() {
        trimToSize(0);
    }

    /**
     * A callback method that is called whenever an item is evicted from the
     * cache or replaced by another one.
     *
     * @param key  The key the item was removed with.
     * @param item The item being removed.
     */
    public void onItemEvicted(@NonNull T key, @Nullable Y item) {
        // Optional callback.
    }

    /**
     * Returns the size of an item in the cache, 1 by default. Subclasses can
     * override to change how much items contribute towards the maximum size
     * of the cache.
     *
     * @param item The item that we need the size of.
     */
    public int getSize(@Nullable Y item) {
        return 1;
    }

    /**
     * Removes the item at the given key from the cache and returns it, or null if no such item
     * exists.
     *
     * @param key The key to check.
     */
    @Nullable
    public synchronized Y remove(@NonNull T key) {
        final Y value = cache.remove(key);
        if (value != null) {
            size -= getSize(value);
        }
        return value;
    }

    public void trimToSize(long size) {
        synchronized (this) {
            Map.Entry<T, Y> last;
            while (this.size > size) {
                Iterator<Map.Entry<T, Y>> cacheIterator = cache.entrySet().iterator();
                last = cacheIterator.next();
                final Y toRemove = last.getValue();
                this.size -= getSize(toRemove);
                final T key = last.getKey();
                cacheIterator.remove();
                onItemEvicted(key, toRemove);
            }

        }
    }

    public final void evictToMaxSize() {
        trimToSize(maxSize);
    }
}
