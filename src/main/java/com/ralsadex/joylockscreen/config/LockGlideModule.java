/*
 * Sets Glide's memory cache and bitmap pool to 65% of the sizes Glide's MemorySizeCalculator
 * suggests for the device, and registers no extra components.
 */
package com.ralsadex.joylockscreen.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.ralsadex.joylockscreen.utils.LogUtils;

public class LockGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        LogUtils.debug("CBF","applyOptions LockGlideModule");
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        // The 0.65 factor is applied before the cast, so fractions are dropped. For example, a
        // default of 20,000,000 bytes becomes (int)(0.65 * 20000000) = 13,000,000.
        int customMemoryCacheSize = (int) (0.65 * defaultMemoryCacheSize);
        int customBitmapPoolSize = (int) (0.65 * defaultBitmapPoolSize);
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
    }

    /**
     * Left empty, so Glide keeps its default components.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
