/*
 * Surface-backed dynamic view that passes its surface and touches straight to a render engine.
 * setRenderEngine registers the engine as both touch listener and surface holder callback, and
 * afterwards resume and pause hand the holder to it. Loading, data setup, unlock callbacks and
 * release do nothing here. stop clears resources on the shared LockScreenController.
 */
package com.selrorix.dynamic.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.selrorix.dynamic.engine.ext.engine.ISelrorixDynamicView;
import com.selrorix.render.engine.ext.IRenderEngine;

import app.protocol.LockScreenController;
import app.protocol.Logger2;
import app.protocol.LoggerFactory2;
import app.protocol.ReflectionInvoker;

import java.lang.reflect.Method;

public class SelrorixSurfaceView extends SurfaceView implements ISelrorixDynamicView {

    private static Logger2 log = LoggerFactory2.getLogger(SelrorixSurfaceView.class);
    private IRenderEngine mRendererEngine;

    public SelrorixSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    @Override
    public void setZOrder(boolean onTop, boolean mediaOverlay) {
        // Each flag can only switch its layer setting on; false leaves the current setting as it
        // is.
        if (onTop) {
            setZOrderOnTop(true);
        }
        if (mediaOverlay) {
            setZOrderMediaOverlay(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void setRenderEngine(IRenderEngine renderEngine) {
        mRendererEngine = renderEngine;
        setOnTouchListener(mRendererEngine);
        getHolder().addCallback(mRendererEngine);
    }

    @Override
    public void initData(String imgPath, String zipPath) {

    }

    @Override
    public void load() {

    }

    @Override
    public void load(String resName, Runnable resUnlockCallback) {

    }

    @Override
    public void setUnlockRunnable(Runnable runnable) {
        
    }

    @Override
    public void release() {

    }

    /**
     * Reflective calls are redirected to this view through the timed invoker, and the proxy
     * argument is ignored.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        return ReflectionInvoker.invokeTimed(this, method, args);
    }

    @Override
    public void resume() {
        mRendererEngine.resumeRender(getHolder());
    }


    @Override
    public void pause() {
        mRendererEngine.pauseRender(getHolder());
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
        LockScreenController.getInstance().clearRes();
    }

}
