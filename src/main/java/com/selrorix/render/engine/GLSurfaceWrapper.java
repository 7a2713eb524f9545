package com.selrorix.render.engine;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The engine's GL thread over a surface: surface events, queued GL work and frame requests run
 * in order on one thread and reach the renderer there. Drawing itself is the native engine's part
 * (not in this build); no EGL context is made.
 */
public class GLSurfaceWrapper implements GestureDetector.OnGestureListener {

    /** Told when the UI thread waited too long for the GL thread. */
    public interface GLEventListener {
        void onUiThreadWaitTimeout(String tag);
    }

    private final GLSurfaceView.Renderer renderer;
    private final HandlerThread thread = new HandlerThread("GLThread");
    private final Handler handler;
    private volatile boolean paused;
    private volatile boolean preserveGL;

    public GLSurfaceWrapper(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public long getGLThreadId() {
        return thread.getId();
    }

    public void queueGLEvent(Runnable runnable) {
        handler.post(runnable);
    }

    public void requestDraw() {
        if (!paused) {
            drawOnce();
        }
    }

    public void drawOnce() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                renderer.onDrawFrame(null);
            }
        });
    }

    public void surfaceCreated(SurfaceHolder holder) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                renderer.onSurfaceCreated(null, null);
            }
        });
    }

    public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                renderer.onSurfaceChanged(null, width, height);
            }
        });
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        paused = true;
    }

    public void pauseRender(boolean deleteGLMemory) {
        paused = true;
    }

    public void resumeRender(boolean draw) {
        paused = false;
        if (draw) {
            requestDraw();
        }
    }

    public void setPreserveGL(boolean preserveGL) {
        this.preserveGL = preserveGL;
    }

    public void clearData() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Touches are handled by the engine's script, not here. */
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
