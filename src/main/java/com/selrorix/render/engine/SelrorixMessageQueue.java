package com.selrorix.render.engine;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A queue of work for the GL thread.
 */
public class SelrorixMessageQueue {

    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<Runnable>();

    public void add(Runnable runnable) {
        if (runnable != null) {
            queue.add(runnable);
        }
    }

    public Runnable poll() {
        return queue.poll();
    }

    public void clear() {
        queue.clear();
    }

    /** Runs and removes every queued runnable, in order. */
    public void runAll() {
        Runnable runnable;
        while ((runnable = queue.poll()) != null) {
            runnable.run();
        }
    }
}
