/*
 * Owns a background HandlerThread and a Handler bound to its looper; init creates both and release
 * tears them down. init does nothing while a thread already exists, so repeated calls are
 * harmless. release lets messages that are already due finish before the looper quits.
 */
package com.norroro.weathercommon.thread;

import android.os.Handler;
import android.os.HandlerThread;

import com.norroro.weathercommon.obj.IManager;

public class ThreadHandler implements IManager {
    private Handler handler;
    private HandlerThread thread;
    private String name = ThreadHandler.class.getSimpleName();
    private int priority;

    @Override
    public void init() {
        if (thread == null) {
            thread = new HandlerThread(name, priority);
            thread.start();
            // The looper exists only after start, so the handler is created afterwards.
            handler = new Handler(thread.getLooper());
        }
    }

    @Override
    public void release() {
        if (thread != null) {
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }
}
