/*
 * A centre-cropped image of the current wallpaper from WallpaperProvider. It loads once when
 * built, then reloads both on the provider's onWallpaperChanged and on a WallpaperEvent
 * subscription. Each reload wraps provider.getWallpaper() in a new BitmapDrawable, and blur
 * changes are ignored.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.settings.wallpaper.WallpaperEvent;
import com.ralsadex.joylockscreen.view.blur.IWallpaperChange;
import com.ralsadex.joylockscreen.view.blur.WallpaperProvider;

/**
 * Description: 壁纸视图<br>
 */
public class WallpaperView extends ImageView implements Subscriber<WallpaperEvent>,IWallpaperChange {
    private WallpaperProvider provider;

    public WallpaperView(Context context) {
        super(context);
        init();
    }

    public WallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        provider = WallpaperProvider.getInstance();
        setScaleType(ScaleType.CENTER_CROP);
        // Registers at construction, so the provider holds this view from then on.
        WallpaperProvider.getInstance().addListener(this);
        reloadWallpaper();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void reloadWallpaper() {
        applyWallpaper();
    }

    @Override
    public void onEvent(WallpaperEvent data) {
        reloadWallpaper();
    }

    private void applyWallpaper() {
        // Every reload builds a new drawable around whatever bitmap the provider returns at that
        // moment.
        setImageDrawable(new BitmapDrawable(provider.getWallpaper()));
    }

    @Override
    public void onWallpaperChanged() {
        applyWallpaper();
    }

    @Override
    public void onBlurChanged() {

    }
}
