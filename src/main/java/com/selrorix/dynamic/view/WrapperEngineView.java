/*
 * Lock screen container that layers a static image over a dynamic render view and adds
 * slide-to-unlock. The constructor adds a full-screen image view. setRenderEngine, which initData
 * calls when a zip path is given, adds a texture or surface view beneath the image and a hidden
 * gesture view on top. load shows the image opaque and loads the zip through the dynamic view,
 * handing itself on as the callback, and run fades the image out. onLuaError shows a fallback
 * bitmap and the gesture view; dragging on it fades the image, and a release 300 or more away goes
 * home through LockScreenController.
 */
package com.selrorix.dynamic.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selrorix.dynamic.engine.ext.engine.ISelrorixDynamicView;
import com.selrorix.render.engine.ext.IRenderEngine;

import app.protocol.FeatureFlag;
import app.protocol.LockScreenController;
import app.protocol.LockScreenControllerAccessor;
import app.protocol.Logger2;
import app.protocol.LoggerFactory2;
import app.protocol.ReflectionInvoker;
import app.protocol.SlideTouchListener;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class WrapperEngineView extends FrameLayout implements ISelrorixDynamicView, SlideTouchListener, Runnable {

    private Logger2 log = LoggerFactory2.getLogger(WrapperEngineView.class);
    /**
     * Straight-line drag distance, in touch coordinates, at which the image is fully faded and a
     * release unlocks.
     */
    private static final int UNLOCK_DISTANCE = 300;
    private static final String DEFAULT_LOCK_RES = "fenrovel/defaultRes/default.jpg";
    /**
     * Lets setRenderEngine take effect only once, even if it is called repeatedly or concurrently.
     */
    private AtomicBoolean alreadyInit = new AtomicBoolean(false);
    private ISelrorixDynamicView dynamicView;
    private ImageView imageView;

    /**
     * Bitmap last shown by onLuaError, kept so the next call can recycle it.
     */
    private Bitmap bitmapCache;

    private float downX;
    /**
     * Set by initData when an image is given; onInterceptTouchEvent reads it.
     */
    private boolean interceptTouchEvent = false;
    private float downY;
    private GestureDetectView gestureDetectView;

    private String zip_path;

    /**
     * Created in setRenderEngine and null before that.
     */
    private Handler mainHandler = null;


    public WrapperEngineView(Context context) {
        super(context);
        init();
    }

    public WrapperEngineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WrapperEngineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        log.debug("init");
        Point p = new Point();
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);

        // getRealSize needs API 17; on older versions p stays at 0,0, so the minimum height
        // becomes 0.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 17) {
            wm.getDefaultDisplay().getRealSize(p);
        }

        setMinimumHeight(p.y);
        setMinimumWidth(Resources.getSystem().getDisplayMetrics().widthPixels);

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setMinimumHeight(p.y);
        imageView.setMinimumWidth(Resources.getSystem().getDisplayMetrics().widthPixels);
        // -1 is MATCH_PARENT for both width and height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        addView(imageView, params);

        if (Build.VERSION.SDK_INT >= 11) {
            imageView.setAlpha(1f);
        }
    }

    /**
     * 渐变动画
     *
     * @param alpha
     */

    private void setImageViewAlpha(float alpha) {
        // Before API 11 the int overload is used, on a 0 to 255 scale: 0.5 becomes 127.
        if (Build.VERSION.SDK_INT >= 11) {
            imageView.setAlpha(alpha);
        } else {
            imageView.setAlpha((int) (alpha * 255));
        }
    }


    @Override
    public void setZOrder(boolean onTop, boolean mediaOverlay) {
        if (dynamicView != null) {
            dynamicView.setZOrder(onTop, mediaOverlay);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void initData(String img_path, String zip_path) {
        log.info("initData img_path:{}", img_path);
        // With an image present, every touch is intercepted and never reaches the child views,
        // except while the gesture view is shown.
        if (img_path != null) {
            interceptTouchEvent = true;
            imageView.setImageBitmap(BitmapFactory.decodeFile(img_path));
        }
        this.zip_path = zip_path;

        // Only a zip path creates the dynamic view; without one, dynamicView stays null and most
        // calls below do nothing.
        if (this.zip_path != null) {
            setRenderEngine(LockScreenController.getInstance().getRenderEngine());
            log.info("add dynamicView");
        }
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) {
        return ReflectionInvoker.invokeTimed(this, method, objects);
    }


    @Override
    public void load() {
        log.info("load");
        // The image covers the dynamic view until this object's run fades it out.
        setImageViewAlpha(1f);

        if (dynamicView != null) {
            // Passing this makes run the callback for the dynamic view's load; the texture view
            // hands it on to loadRes as resUnlockCallback.
            dynamicView.load(zip_path, this);
        }
    }

    /**
     * 控制是否向子view进行事件下发
     *
     * @param event
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Children get touches unless an image was set; once onLuaError shows the gesture view,
        // interception stops and touches reach it again.
        return interceptTouchEvent && (gestureDetectView == null || gestureDetectView.getVisibility() != VISIBLE);
    }

    @Override
    public void load(String resName, Runnable resUnlockCallback) {
        // Only load() without arguments is supported here; resources come from zip_path.
        throw new RuntimeException("not_support_this_method");
    }

    @Override
    public void release() {
    }

    @Override
    public void setUnlockRunnable(Runnable runnable) {
        // Without a dynamic view the runnable goes straight to the controller's unlock listeners.
        if (dynamicView != null) {
            dynamicView.setUnlockRunnable(runnable);
        } else {
            log.info("dynamicView is null");
            LockScreenController.getInstance().addUnlockListener(runnable);
        }
    }

    @Override
    public void resume() {
        log.info("resume");
        if (dynamicView != null) {
            dynamicView.resume();
        }
    }

    @Override
    public void pause() {
        log.info("pause mem:{}");
        if (dynamicView != null) {
            dynamicView.pause();
        }
    }


    @Override
    public void pause(boolean pauseRenderThread) {
        pause();
    }

    /**
     * Call only after setRenderEngine, since mainHandler, dynamicView and gestureDetectView are
     * used without null checks. The previous cached bitmap is recycled once the image view shows the new one.
     */
    public void onLuaError(String message) {
        log.verbose("[onLuaError()]  [message:{}]", message);
        // The old bitmap is taken before the field is replaced, so it can be freed after the swap.
        final Bitmap previous = bitmapCache;
        bitmapCache = LockScreenControllerAccessor.getInstance().getBitmapProvider()
                .getLockBitmap();
        // Falls back to the bundled default image when no lock bitmap is available.
        if (bitmapCache == null) {
            bitmapCache = LockScreenControllerAccessor.getInstance().getBitmapProvider().loadBitmap(DEFAULT_LOCK_RES);
        }

        if (bitmapCache != null) {
            final Bitmap current = bitmapCache;
            // The view changes are posted to the main looper, so the swap and recycle run on the
            // UI thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    log.debug("[onLuaError] [show imageView]");
                    imageView.setVisibility(VISIBLE);
                    imageView.setImageBitmap(current);
                    // The old bitmap is recycled only after the new one is set, and never when it
                    // is the same object or already recycled.
                    if (previous != null && previous != current && !previous.isRecycled()) {
                        previous.recycle();
                    }
                    dynamicView.getView().setVisibility(GONE);
                    setImageViewAlpha(1f);
                    // Showing the gesture view stops onInterceptTouchEvent from intercepting, so
                    // drags reach it and drive slide-to-unlock.
                    gestureDetectView.setVisibility(View.VISIBLE);

                }
            });
        } else {
            log.warn("[onLuaError] [bitmap is null!]");
            // With no bitmap at all there is nothing to show, so it goes home instead.
            LockScreenController.getInstance().onHome();
        }
    }

    /**
     * Reverses the view state set by onLuaError; like onLuaError, it needs setRenderEngine to have
     * run first.
     */
    public void resetView() {
        log.debug("resetView");
        imageView.setVisibility(GONE);
        imageView.setImageBitmap(null);
        gestureDetectView.setVisibility(GONE);
        dynamicView.getView().setVisibility(View.VISIBLE);
    }

    @Override
    public void stop() {
        log.info("stop");
        LockScreenController.getInstance().clearRes();
    }


    @Override
    public boolean onSlideTouchEvent(MotionEvent event) {
        log.debug("onSlideTouchEvent event:{}", event);
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start point of the drag, measured against on every move and on release.
                downX = event.getX();
                downY = event.getY();
                handled = true;
                break;

            case MotionEvent.ACTION_MOVE:
                // todo 区分横向滑动、竖向滑动，暂未考虑，目前任意方向，仅算直线距离
                double hypot = Math.hypot(event.getX() - downX, event.getY() - downY);
                // Fades in a straight line with distance: a move of 180 across and 240 down gives
                // hypot 300 and alpha 1, so the image reaches opacity 0.
                if (hypot <= UNLOCK_DISTANCE) {
                    //需要调整imageview的alpha值
                    double alpha = hypot / UNLOCK_DISTANCE;
                    log.debug("alpha:{} hypot:{} xDistance:{}-{},yDistance:{}-{}", alpha, hypot,
                            event.getX(), downX, event.getY(), downY);
                    setImageViewAlpha(1f - (float) alpha);
                    handled = true;
                } else {
                    // Beyond the unlock distance the alpha keeps its last value, but the event
                    // still counts as handled.
                    handled = true;
                    break;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                double hypot1 = Math.hypot(event.getX() - downX, event.getY() - downY);
                // Short releases snap the image back to opaque, and 300 or more unlocks through
                // onHome, so a drag of exactly 300 fades fully and then unlocks.
                if (hypot1 < UNLOCK_DISTANCE) {
                    log.debug("reset imageview alpha");
                    setImageViewAlpha(1f);
                    handled = true;
                } else {
                    log.debug("jumpAndUnlock");
                    LockScreenController.getInstance().onHome();
                    handled = true;
                }
                // The start point is cleared so the next gesture begins from its own ACTION_DOWN.
                downX = 0;
                downY = 0;
                break;

            default:
                // Other actions return false, so GestureDetectView falls back to
                // View.onTouchEvent.
                handled = false;
                break;
        }
        return handled;

    }

    /**
     * 初始化render engine
     *
     * @param renderEngine
     */
    @Override
    public void setRenderEngine(IRenderEngine renderEngine) {
        // Only the first call does anything; later calls, including a second initData with a zip
        // path, are ignored.
        if (alreadyInit.compareAndSet(false, true)) {
            if (dynamicView != null) {
                throw new IllegalAccessError("The code structure has been destroyed!");
            }

            // The texture view also gets the image view, so it can show it again when its texture
            // is destroyed.
            if (FeatureFlag.use_texture_view.isEnabled()) {
                SelrorixTextureView textureView = new SelrorixTextureView(getContext());
                textureView.setImageView(imageView);
                dynamicView = textureView;
            } else {
                dynamicView = new SelrorixSurfaceView(getContext());
            }
            dynamicView.getView().setVisibility(VISIBLE);
            // Index 0 puts the dynamic view under the image view added in init, so the image
            // covers it until it fades.
            addView(dynamicView.getView(), 0, new FrameLayout.LayoutParams(-1, -1));
            dynamicView.setRenderEngine(renderEngine);

            // Added last so it sits above both other children; it stays hidden until onLuaError
            // shows it.
            gestureDetectView = new GestureDetectView(getContext());
            gestureDetectView.setVisibility(GONE);
            gestureDetectView.setSlideListener(this);
            addView(gestureDetectView);

            // onLuaError uses this handler to reach the UI thread.
            mainHandler = new Handler(Looper.getMainLooper());

            requestLayout();
        }


    }


    /**
     * 在得到就绪事件之后，执行当前操作
     */
    @Override
    public void run() {
        log.info("engine onShow");
        // View.post runs the fade on the UI thread, whatever thread calls run.
        post(new Runnable() {
            @Override
            public void run() {
                setImageViewAlpha(0f);
            }
        });

    }

}
