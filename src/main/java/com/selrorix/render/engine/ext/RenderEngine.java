package com.selrorix.render.engine.ext;

import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * Base of the render engines: resuming and pausing rendering on a surface go to the engine's
 * resume/pause, touches to its onTouchEvent; the loading flag tells whether content is loading.
 */
public abstract class RenderEngine implements IRenderEngine {

    private volatile boolean loading;

    public abstract void resume(SurfaceHolder holder);

    public abstract void pause(SurfaceHolder holder);

    protected abstract boolean onTouchEvent(MotionEvent event);

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void resumeRender(SurfaceHolder holder) {
        resume(holder);
    }

    @Override
    public void pauseRender(SurfaceHolder holder) {
        pause(holder);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return onTouchEvent(event);
    }
}
