/*
 * Image view that fills itself, center-cropped, with the shared provider's blurred wallpaper, and
 * redraws it whenever the provider reports a blur change; plain wallpaper-change callbacks do
 * nothing here.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.view.blur.IWallpaperChange;
import com.ralsadex.joylockscreen.view.blur.WallpaperProvider;

public class AppWallViewBg extends ImageView implements IWallpaperChange{
    public AppWallViewBg(Context context) {
        super(context);
        initWallpaper();
    }

    public AppWallViewBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWallpaper();
    }

    public AppWallViewBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWallpaper();
    }

    /**
     * Each constructor calls this, so every instance registers with the provider and shows the
     * current blurred image as soon as it is built.
     */
    private void initWallpaper() {
        WallpaperProvider.getInstance().addListener(this);
        applyWallpaper();
    }

    @Override
    public void onWallpaperChanged() {
    }

    @Override
    public void onBlurChanged() {
        applyWallpaper();
    }

    private void applyWallpaper() {
        // The scale type is set again on every apply, after the super constructor has read XML
        // attributes, so it overrides any scale type given there.
        setScaleType(ScaleType.CENTER_CROP);
        setImageBitmap(WallpaperProvider.getInstance().getBlurredWallpaper(18.0F));
    }
}
