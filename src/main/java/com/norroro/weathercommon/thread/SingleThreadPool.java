/*
 * Lazily created singleton whose constructor installs a single-thread executor into the shared
 * static field, so posted tasks run one at a time in submission order.
 */
package com.norroro.weathercommon.thread;

import java.util.concurrent.Executors;

public class SingleThreadPool extends AbstractThreadPool {
    private SingleThreadPool() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static SingleThreadPool getInstance() {
        return SingleThreadPoolHolder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created then
     * and only once.
     */
    private static class SingleThreadPoolHolder {
        private static SingleThreadPool instance = new SingleThreadPool();
    }
}
