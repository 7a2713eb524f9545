/*
 * Runs posted tasks on one static executor shared by all subclasses; a subclass must assign the
 * executor before post is called.
 */
package com.norroro.weathercommon.thread;

import java.util.concurrent.ExecutorService;

public abstract class AbstractThreadPool {
    public static ExecutorService executor;

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }
}
