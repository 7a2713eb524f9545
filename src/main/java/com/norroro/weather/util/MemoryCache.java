/*
 * Caches bitmaps in memory under string keys, counting size in kilobytes. The default instance
 * holds up to an eighth of the heap limit, and each entry counts as its bitmap's byte count
 * divided by 1024. For example, a 256 MB heap limit gives 262,144 / 8 = 32,768 KB.
 */
package com.norroro.weather.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryCache extends LruCache {
    public static MemoryCache getInstance() {
        return com.norroro.weather.util.MemoryCache.MemoryCacheHolder.instance;
    }

    /**
     * The instance is created when getInstance first loads this holder, and class initialisation
     * runs only once.
     */
    private static class MemoryCacheHolder {
        private static MemoryCache instance = new MemoryCache();
    }

    public MemoryCache() {
        this((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
    }

    public MemoryCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        // Keys must be Strings and values Bitmaps, or these casts throw ClassCastException.
        return byteSizeOf((String) key, (Bitmap) value);
    }

    protected int byteSizeOf(String key, Bitmap value) {
        return value.getByteCount() / 1024;
    }
}
