/*
 * A black-backed layer showing the wallpaper blurred at radius 18, with its alpha tied to
 * progress. It registers with WallpaperProvider when built and reloads the blurred image on
 * onBlurChanged. getUpDownViewChange hands out a second progress listener that changes alpha only
 * while setLock has left locked false.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.view.blur.IWallpaperChange;
import com.ralsadex.joylockscreen.view.blur.WallpaperProvider;
import com.ralsadex.joylockscreen.view.viewchange.IIViewChange;

/**
 * Description: 锁屏磨砂遮罩<br>
 */
public class WallpaperShadeView extends FrameLayout implements IWallpaperChange, IIViewChange {
    private ImageView wallpaperImage;

    public WallpaperShadeView(Context context) {
        super(context);
        init();
    }

    public WallpaperShadeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackground(new ColorDrawable(Color.rgb(0, 0, 0)));
        View.inflate(getContext(), R.layout.wallpaper_shade, this);
        WallpaperProvider.getInstance().addListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        wallpaperImage = (ImageView) findViewById(R.id.iv_image);
        // Uses the same 18.0F radius as onBlurChanged; change both together so that reloads match.
        wallpaperImage.setImageBitmap(WallpaperProvider.getInstance().getBlurredWallpaper(
                18.0F));
    }

    // region ########## IIViewChanged ##########
    @Override
    public void onChange(@FloatRange float progress) {
        // Alpha equals progress directly: 0.3 gives 0.3.
        setAlpha(progress);
    }
    // endregion

    @Override
    public void onWallpaperChanged() {

    }

    @Override
    public void onBlurChanged() {
        wallpaperImage.setImageBitmap(WallpaperProvider.getInstance().getBlurredWallpaper(
                18.0F));
    }
    /**
     * Defaults to false, so the up/down listener acts until setLock(true) is called.
     */
    private boolean locked;

    /**
     * 设置锁屏是否开启
     */
    public void setLock(boolean locked) {
        this.locked = locked;
    }

    public IIViewChange getUpDownViewChange() {
        // Each call returns a new listener object; it ignores progress while locked is true.
        return new IIViewChange() {

            @Override
            public void onChange(@FloatRange float progress) {
                if (!locked) {
                    WallpaperShadeView.this.setAlpha(progress);
                }
            }
        };
    }
}
