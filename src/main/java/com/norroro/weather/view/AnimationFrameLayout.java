/*
 * Frame layout that runs weather scene animations on a painter view child. Callers set a
 * background drawable id and a time value, then call start, which picks up to three IAnimation
 * layers for that background and starts them. stop, pause and resume pass the call on to each
 * layer that exists. While the background is 0, start, stop, pause and resume do nothing. The
 * choice of layers also depends on the time value and on the layout direction read at start.
 */
package com.norroro.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.norroro.weather.R;
import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.scenes.Bird;
import com.norroro.weathercommon.animation.scenes.Cloudy;
import com.norroro.weathercommon.animation.scenes.Foggy;
import com.norroro.weathercommon.animation.scenes.GPFrosty;
import com.norroro.weathercommon.animation.scenes.GPSunny;
import com.norroro.weathercommon.animation.scenes.GPThundery;
import com.norroro.weathercommon.animation.scenes.GPThunderyForeground;
import com.norroro.weathercommon.animation.scenes.House;
import com.norroro.weathercommon.animation.scenes.Rainy;
import com.norroro.weathercommon.animation.scenes.Smoke;
import com.norroro.weathercommon.animation.scenes.Snowy;
import com.norroro.weathercommon.animation.scenes.Tree;
import com.norroro.weathercommon.obj.IAnimation;

public class AnimationFrameLayout extends FrameLayout implements IAnimation {

    /**
     * Drawable id of the current weather background. 0 means none has been set.
     */
    private int background = 0;
    /**
     * Time value. start checks for 1 in the rain and thunder scenes, and initForeground maps 0 to
     * 3 to a foreground layer, with any other value falling back to the layer for 0.
     */
    private int time = 0;
    /**
     * Recomputed from the view's layout direction on every start and passed to each layer.
     */
    private boolean rtl = false;
    /**
     * Main scene layer. stop, pause and resume reach the other two layers only while this one is
     * non-null.
     */
    private IAnimation primaryAnimation;
    /**
     * Foreground layer: a Tree, a GPThunderyForeground, or the one picked by initForeground.
     */
    private IAnimation secondaryAnimation;
    /**
     * Extra layer, set only for the thunder backgrounds (Rainy) and the snow backgrounds
     * (GPFrosty).
     */
    private IAnimation tertiaryAnimation;
    private IPainterView painterView;
    private Context context;

    public AnimationFrameLayout(Context context) {
        super(context);
        this.context = context;
        initPainterView();
    }

    public AnimationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPainterView();
    }

    public AnimationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPainterView();
    }

    public AnimationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initPainterView();
    }

    public void setCurrentBackground(int resId) {
        this.background = resId;
    }

    public void setTime(int timeUnity) {
        this.time = timeUnity;
    }

    public void setRtl(boolean flag) {

    }

    private void initPainterView() {
        painterView = (IPainterView) findViewById(R.id.painter_view);
    }

    @Override
    public void start() {
        if (background != 0) {
            // Clearing all three layers means later stop, pause and resume calls reach only the
            // layers built for the new background.
            primaryAnimation = null;
            secondaryAnimation = null;
            tertiaryAnimation = null;
            // Looked up again here, because children inflated from XML are added after the
            // constructor has run. init is called before any layer is built on it.
            painterView = (IPainterView) findViewById(R.id.painter_view);
            painterView.init();
            // Read at start rather than at construction, so that the direction resolved once the
            // view is laid out is used.
            rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            // Day and night drawables share a case. A drawable not listed here gets the sunny
            // scene with a foreground.
            switch (background) {
                case R.drawable.background_sunny:
                case R.drawable.background_sunny_night:
                    primaryAnimation = new GPSunny(context, painterView, rtl, time);
                    primaryAnimation.start();
                    initForeground();
                    break;
                case R.drawable.background_cloudy:
                case R.drawable.background_cloudy_night:
                    primaryAnimation = new Cloudy(context, painterView, rtl, time);
                    primaryAnimation.start();
                    initForeground();
                    break;
                case R.drawable.background_rain:
                case R.drawable.background_rain_night:
                    // At time 1 the rain scene gets a Tree foreground; any other time uses
                    // GPThunderyForeground with that time.
                    if (1 == time) {
                        secondaryAnimation = new Tree(context, painterView, rtl);
                    } else {
                        secondaryAnimation = new GPThunderyForeground(context, painterView, rtl, time);
                    }
                    // Here, and for thunder, the foreground layer is started before the primary
                    // layer.
                    secondaryAnimation.start();
                    primaryAnimation = new Rainy(context, painterView, rtl);
                    primaryAnimation.start();
                    break;
                case R.drawable.background_thunder:
                case R.drawable.background_thunder_night:
                    if (1 == time) {
                        secondaryAnimation = new Tree(context, painterView, rtl);
                    } else {
                        secondaryAnimation = new GPThunderyForeground(context, painterView, rtl, time);
                    }
                    secondaryAnimation.start();
                    // Thunder stacks three layers: the foreground, the thunder layer, then rain as
                    // the tertiary layer.
                    primaryAnimation = new GPThundery(context, painterView);
                    primaryAnimation.start();
                    tertiaryAnimation = new Rainy(context, painterView, rtl);
                    tertiaryAnimation.start();
                    break;
                case R.drawable.background_fog:
                case R.drawable.background_fog_night:
                    // Fog starts its foreground before the Foggy layer, which is the reverse of
                    // the sunny and cloudy order.
                    initForeground();
                    primaryAnimation = new Foggy(context, painterView, rtl);
                    primaryAnimation.start();
                    break;
                case R.drawable.background_frost:
                case R.drawable.background_frost_night:
                    primaryAnimation = new GPFrosty(context, painterView, rtl, time);
                    primaryAnimation.start();
                    break;
                case R.drawable.background_snow:
                case R.drawable.background_snow_night:
                    // Snow uses the frosty scene as its tertiary layer, started before the Snowy
                    // layer, and sets no secondary layer.
                    tertiaryAnimation = new GPFrosty(context, painterView, rtl, time);
                    tertiaryAnimation.start();
                    primaryAnimation = new Snowy(context, painterView);
                    primaryAnimation.start();
                    break;
                default:
                    primaryAnimation = new GPSunny(context, painterView, rtl, time);
                    primaryAnimation.start();
                    initForeground();
                    break;
            }
        }
    }

    /**
     * Builds and starts the secondary layer for the sunny, cloudy, fog and fallback scenes, chosen
     * by time. For example, time 2 gives Smoke, and time 7 falls back to Bird.
     */
    private void initForeground() {
        switch (time) {
            case 0:
                secondaryAnimation = new Bird(context, painterView, rtl);
                break;
            case 1:
                secondaryAnimation = new Tree(context, painterView, rtl);
                break;
            case 2:
                secondaryAnimation = new Smoke(context, painterView, rtl);
                break;
            case 3:
                secondaryAnimation = new House(context, painterView, rtl);
                break;
            default:
                secondaryAnimation = new Bird(context, painterView, rtl);
                break;
        }
        secondaryAnimation.start();
    }

    @Override
    public void stop() {
        // Layers are reached only through the primary one, so with no primary layer nothing is
        // stopped.
        if (background != 0) {
            if (primaryAnimation != null) {
                primaryAnimation.stop();
                if (secondaryAnimation != null) {
                    secondaryAnimation.stop();
                }
                if (tertiaryAnimation != null) {
                    tertiaryAnimation.stop();
                }
            }
        }
    }

    @Override
    public void pause() {
        // Same gating as stop: no background or no primary layer means nothing is paused.
        if (background != 0) {
            if (primaryAnimation != null) {
                primaryAnimation.pause();
                if (secondaryAnimation != null) {
                    secondaryAnimation.pause();
                }
                if (tertiaryAnimation != null) {
                    tertiaryAnimation.pause();
                }
            }
        }
    }

    @Override
    public void resume() {
        // Same gating as stop and pause.
        if (background != 0) {
            if (primaryAnimation != null) {
                primaryAnimation.resume();
                if (secondaryAnimation != null) {
                    secondaryAnimation.resume();
                }
                if (tertiaryAnimation != null) {
                    tertiaryAnimation.resume();
                }
            }
        }
    }
}
