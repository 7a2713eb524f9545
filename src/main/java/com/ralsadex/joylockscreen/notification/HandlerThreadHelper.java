/*
 * Runs posted work one task at a time on a single background thread named "notifications", which
 * is created on first use.
 */
package com.ralsadex.joylockscreen.notification;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * Single background handler thread for notification work.
 */
public class HandlerThreadHelper {

    private HandlerThread thread;

    private Handler handler;

    private HandlerThreadHelper() {
        thread = new HandlerThread("notifications", Process.THREAD_PRIORITY_DEFAULT);
        // The thread must be started before getLooper(), which waits until the looper is ready.
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * The holder class is initialized only when getInstance() first runs, so the thread starts at
     * that point and only once.
     */
    private static class SingletonHolder {
        static final HandlerThreadHelper instance = new HandlerThreadHelper();
    }

    public static HandlerThreadHelper getInstance() {
        return SingletonHolder.instance;
    }

    public void post(Runnable action) {
        handler.post(action);
    }

    /**
     * Delayed tasks share the queue with post(), so they run after any earlier-due work.
     */
    void postDelayed(Runnable action, long delayMillis) {
        handler.postDelayed(action, delayMillis);
    }
}
