package com.selrorix.dynamic.engine.ext.engine;

import android.view.View;

import com.selrorix.render.engine.ext.IRenderEngine;

import java.lang.reflect.InvocationHandler;

/**
 * A view that shows a dynamic (engine-rendered) wallpaper: it loads a resource, shows it through
 * its render engine, and unlocks through a callback.
 */
public interface ISelrorixDynamicView extends InvocationHandler {

    void setZOrder(boolean onTop, boolean mediaOverlay);

    void setRenderEngine(IRenderEngine renderEngine);

    void initData(String imgPath, String zipPath);

    void load();

    void load(String resName, Runnable resUnlockCallback);

    void setUnlockRunnable(Runnable runnable);

    void release();

    void resume();

    void pause();

    void pause(boolean pauseRenderThread);

    View getView();

    void stop();
}
