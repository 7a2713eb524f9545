/*
 * Runs posted tasks one at a time, in posting order, on a single background thread started when
 * the class loads.
 */
package com.ralsadex.ad.remoteconfig.task;

import android.os.Handler;
import android.os.HandlerThread;

public class TaskManager {

    static final HandlerThread handlerThread = new HandlerThread("ad_config_service");
    static final Handler handler ;

    static {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static void post(Runnable task) {
        handler.post(task);
    }
}
