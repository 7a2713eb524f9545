package com.norroro.weathercommon.animation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.norroro.weathercommon.interpolator.HaloAlphaInterpolator;
import com.norroro.weathercommon.scroller.SingleScroller;
import com.norroro.weathercommon.utils.BitmapManager;

/**
 * Draws a halo bitmap and animates it according to a bit set of effects. EFFECT_TRAVEL slides the
 * halo diagonally, EFFECT_ALPHA_BREATH fades it with a halo interpolator, and EFFECT_PULSE scales
 * it up and down. Travel and pulse share one 10-second ray scroller, while breathing uses a
 * separate halo scroller. Scrollers exist only once enableEffect has turned on a matching effect,
 * which is why the lifecycle methods check them for null.
 */
public class ViewSunshineSprite extends ViewSprite {
    /**
     * The flag values 1, 2 and 4 are distinct bits and can be combined with OR.
     */
    public static final int EFFECT_TRAVEL = 1;
    public static final int EFFECT_PULSE = 4;

    public ViewSunshineSprite(Context context) {
        super(context);
        initBitmapManager(context);
    }

    public ViewSunshineSprite(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmapManager(context);
    }

    public ViewSunshineSprite(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmapManager(context);
    }

    private int haloId;
    private RectF bounds;
    private Bitmap haloBitmap;
    private BitmapManager bitmapManager;

    private void initBitmapManager(Context context) {
        bitmapManager = new BitmapManager(context);
    }

    public void setHalo(int id) {
        haloId = id;
        haloBitmap = bitmapManager.getBitmap(id);
    }

    private SingleScroller rayScroller;
    private SingleScroller haloScroller;

    public static final int EFFECT_ALPHA_BREATH = 2;
    // bit set of EFFECT_* flags
    private int effectFlags = 0;

    /**
     * Every call rebuilds and restarts the scrollers for all effects enabled so far, not just the
     * new one. Enabling a second effect therefore restarts the cycle of the first.
     */
    public void enableEffect(int flag) {
        effectFlags |= flag;

        if (hasEffect(ViewSunshineSprite.EFFECT_TRAVEL)
                || hasEffect(ViewSunshineSprite.EFFECT_PULSE)) {
            rayScroller = new SingleScroller();
            rayScroller.setInterpolator(new LinearInterpolator());
            rayScroller.start(0, 200, 10 * 1000, true);
        }

        if (hasEffect(ViewSunshineSprite.EFFECT_ALPHA_BREATH)) {
            haloScroller = new SingleScroller();
            haloScroller.setInterpolator(new HaloAlphaInterpolator());
            haloScroller.start(0, 200, 10 * 1000, true);
        }
    }

    public boolean hasEffect(int effect) {
        // True only if every bit in the argument is set. For example, with flags 1|4, asking for 5
        // is true and asking for 2 is false.
        return (effectFlags & effect) == effect;
    }

    @Override
    protected void onAttach() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDetach() {
        // The scrollers are null unless a matching effect was enabled.
        if (rayScroller != null)
            rayScroller.stop();
        if (haloScroller != null)
            haloScroller.stop();

        // Releases the bitmap cached for the id given to setHalo.
        bitmapManager.recycleBitmap(haloId);
    }

    /**
     * Size changes are ignored; onDraw sizes the halo from the override dimensions instead.
     */
    @Override
    public void resize(int w, int h) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is rebuilt on every draw from the override size, so it tracks changes
        // without resize.
        bounds = new RectF(0, 0, overrideWidth, overrideHeight);
        canvas.drawBitmap(haloBitmap, null, bounds, paint);
    }

    @Override
    public void update() {
        if (hasEffect(EFFECT_TRAVEL))
            if (rayScroller.compute()) {

                float offset = rayScroller.getCurrent();

                // The same offset goes to both axes, so the halo moves along a diagonal of up to
                // 200 from its base position.
                setTranslationX(positionX + offset);
                setTranslationY(offset + positionY);

            }

        if (hasEffect(EFFECT_ALPHA_BREATH))
            if (haloScroller.compute()) {
                // Maps 0..200 onto alpha 0..1.
                float alpha = haloScroller.getCurrent() / 200;
                setAlpha(alpha);
            }

        if (hasEffect(EFFECT_PULSE)) {
            if (rayScroller.compute()) {
                float scale = rayScroller.getCurrent();

                // Traced: current 0 gives scale 1, and current 200 gives about 1.33.
                scale = 1 + scale / 600;
                setScale(scale, scale);
            }
        }
    }

    @Override
    public void onStop() {
        if (rayScroller != null)
            rayScroller.pause();
        if (haloScroller != null)
            haloScroller.pause();
    }

    @Override
    public void onStart() {
        if (rayScroller != null)
            rayScroller.resume();
        if (haloScroller != null)
            haloScroller.resume();
    }
}
