/*
 * TextureView counterpart of the surface view. setRenderEngine attaches the engine and registers
 * this view as the texture listener. Texture callbacks then wrap each SurfaceTexture in a
 * TextureHolder and pass create, resize and destroy to the engine. The holder exists only between
 * the available and destroyed callbacks, and resume and pause act only while it exists. Resources
 * load as a bundle through the LockScreenController singleton. An optional image view is shown
 * again when the texture goes away.
 */
package com.selrorix.dynamic.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.selrorix.dynamic.engine.ext.engine.ISelrorixDynamicView;
import com.selrorix.render.engine.ext.IRenderEngine;

import app.protocol.LogModule;
import app.protocol.LogTag;
import app.protocol.LockScreenController;
import app.protocol.LockScreenHost;
import app.protocol.Logger2;
import app.protocol.LoggerFactory2;
import app.protocol.ReflectionInvoker;
import app.protocol.TextureHolder;

import java.lang.reflect.Method;

/**
 * Declared for API 14; callers can use isSupported to check the same level before creating one.
 */
@TargetApi(14)
public class SelrorixTextureView extends TextureView implements TextureView.SurfaceTextureListener, ISelrorixDynamicView {

    private static Logger2 log = LoggerFactory2.getLogger(SelrorixTextureView.class);
    private IRenderEngine mRendererEngine;
    private LockScreenHost dynamicEngine;
    private ImageView imageView;
    private TextureHolder mTextureHolder;

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 14;
    }

    public SelrorixTextureView(Context context) {
        super(context);
        setFocusableInTouchMode(true);

        dynamicEngine = LockScreenController.getInstance();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new holder is made for each texture, and the current size is pushed to it at once
        // through the size-change path.
        mTextureHolder = new TextureHolder(surface, width, height);
        log.debug("onSurfaceTextureAvailable,w={},h={},surface={},mTextureHolder={}", width, height, surface, mTextureHolder);
        mRendererEngine.surfaceCreated(mTextureHolder);
        // Going through the resize path means the engine gets surfaceChanged right after
        // surfaceCreated; the view's own texture is read here, not the parameter.
        onSurfaceTextureSizeChanged(getSurfaceTexture(), width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        log.debug("onSurfaceTextureSizeChanged,surface={},w={},h={}", surface, width, height);
        // Skips zero sizes, calls made before any engine is set, and calls that come before a
        // texture exists, such as onSizeChanged during the first layout.
        if (0 != width && 0 != height && null != mTextureHolder && mRendererEngine != null) {
            mTextureHolder.setFixedSize(width, height);
            mRendererEngine.surfaceChanged(mTextureHolder, 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        log.debug("onSurfaceTextureDestroyed,surface={} {}", surface, imageView);
        mRendererEngine.surfaceDestroyed(mTextureHolder);
        // Clearing the holder makes later resume and pause calls do nothing until a new texture
        // arrives.
        mTextureHolder = null;
        // The wrapper's image view is brought back fully opaque, so something stays on screen
        // without a texture.
        if (imageView != null) {
            imageView.setAlpha(1f);
            imageView.setVisibility(View.VISIBLE);
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void setZOrder(boolean onTop, boolean mediaOverlay) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        log.debug("onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        log.info("onDetachedFromWindow");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        log.debug("onSizeChanged w={}, h={}, oldw={}, oldh={}", w, h, oldw, oldh);
        onSurfaceTextureSizeChanged(getSurfaceTexture(), getWidth(), getHeight());
    }

    @Override
    public void initData(String img_path, String zip_path) {
        throw new RuntimeException("not_support_this_method");
    }

    @Override
    public void load() {
        throw new RuntimeException("not_support_this_method");
    }

    @Override
    public void setUnlockRunnable(Runnable runnable) {
        log.info("setUnlockRunnable:{}", runnable);
        dynamicEngine.addUnlockListener(runnable);
    }

    /**
     * 加载资源包
     *
     * @param resName
     * @param resUnlockCallback
     */
    @Override
    public void load(String resName, Runnable resUnlockCallback) {
        log.info("load {}", resName);
        dynamicEngine.getResId();

        try {
            // Any failure from loadRes is logged and swallowed, and resume is then skipped.
            dynamicEngine.loadRes(resName, LockScreenHost.ResType.res_bundle, resUnlockCallback);
            //change view and resume
            resume();
        } catch (Exception e) {
            log.verboseWithAuthor(LogModule.nibaogang, e);
        }
    }


    @Override
    public void release() {
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        return ReflectionInvoker.invokeTimed(this, method, args);
    }

    @Override
    public void resume() {
        log.info("resume {}", mTextureHolder);
        // Without a texture there is nothing to render into, so both the engine resume and the
        // lockScreenIn notice are skipped.
        if (mTextureHolder != null) {
            mRendererEngine.resumeRender(mTextureHolder);
            dynamicEngine.lockScreenIn();
        }
    }

    @Override
    public void pause() {
        log.info("pause holder={}", mTextureHolder);
        if (mTextureHolder != null) {
            mRendererEngine.pauseRender(mTextureHolder);
        }
    }

    @Override
    public void pause(boolean pauseRenderThread) {
        pause();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void stop() {
        log.info("stop");
        dynamicEngine.clearRes();
    }

    @Override
    public void setRenderEngine(IRenderEngine renderEngine) {
        mRendererEngine = renderEngine;
        setOnTouchListener(mRendererEngine);
        // The listener is registered only after the engine field is set, so texture callbacks
        // raised through this registration find an engine.
        setSurfaceTextureListener(this);
    }

    /**
     * WrapperEngineView passes its image view here so this view can show it again when the texture
     * is destroyed.
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
