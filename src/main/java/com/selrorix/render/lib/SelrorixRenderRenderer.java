package com.selrorix.render.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL renderer base of the engine: it keeps the surface size and whether the GL context is
 * preserved; drawing a frame is the native engine's part (not in this build), after which the
 * frame is reported complete.
 */
public class SelrorixRenderRenderer implements GLSurfaceView.Renderer {

    private int surfaceWidth;
    private int surfaceHeight;
    private boolean preserveGL;

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void setPreserveGL(boolean preserveGL) {
        this.preserveGL = preserveGL;
    }

    public void onSurfaceCreatedInternal(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        onSurfaceCreatedInternal(gl, config);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        setSurfaceSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        onDrawFrameComplete();
    }

    public void onDrawFrameComplete() {
    }
}
