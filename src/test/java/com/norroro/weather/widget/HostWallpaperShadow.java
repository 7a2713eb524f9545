package com.norroro.weather.widget;

import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host stand-in for WallpaperManager: a device showing a static wallpaper. Robolectric 4.18's
 * own shadow cannot be loaded on SDK 35 (its methods name android.app.wallpaper.WallpaperDescription,
 * which the SDK 35 runtime lacks), so this one takes its place and the framework's own code answers
 * getInstance, getWallpaperInfo (null: no live wallpaper) and forgetLoadedWallpaper. Only the
 * wallpaper image, which the host has no service to hand out, is answered here.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperShadow {

    /** A plain dark wallpaper, a new bitmap on each call as after forgetLoadedWallpaper. */
    @Implementation
    protected Drawable getDrawable() {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
