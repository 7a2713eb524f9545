package com.selrorix.render.lib;

import android.content.Context;

import com.selrorix.libsdl.SDLRender;

/**
 * The engine's Java helper: holds the context and the listener that runs work on the GL thread,
 * and switches the engine's sound.
 */
public class SelrorixRenderHelper {

    /** What the engine does for its Java side. */
    public interface SelrorixRenderHelperListener {

        void runOnGLThread(Runnable runnable);

        void onVideoStart(String videoPath, String function);

        void onVideoProgress(String videoPath, String function, int percent, int curMs, int maxMs, int state);
    }

    private static Context context;
    private static SelrorixRenderHelperListener listener;
    private static boolean soundEnabled;
    private static boolean paused;

    public static void init(Context ctx, SelrorixRenderHelperListener helperListener) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        listener = helperListener;
    }

    public static Context getContext() {
        return context;
    }

    public static SelrorixRenderHelperListener getListener() {
        return listener;
    }

    public static void enableSound(boolean enable) {
        soundEnabled = enable;
    }

    public static void onPause() {
        paused = true;
    }

    public static void onResume() {
        paused = false;
    }
}
