package com.selrorix.render.engine.ext;

import android.view.SurfaceHolder;
import android.view.View;

/**
 * A render engine as the views drive it: surface callbacks, touches, and pausing or resuming the
 * rendering on a surface.
 */
public interface IRenderEngine extends SurfaceHolder.Callback, View.OnTouchListener {

    void resumeRender(SurfaceHolder holder);

    void pauseRender(SurfaceHolder holder);
}
