/*
 * Holds queued runnables; runAll drains them in FIFO order on the calling thread, including any
 * that a running task adds.
 */
package com.norroro.weathercommon.thread;

import java.util.LinkedList;
import java.util.Queue;

public class ThreadQueue implements IThreadQueue {

    private Queue<Runnable> queue = new LinkedList<>();

    public void runAll() {
        while (!queue.isEmpty())
            queue.poll().run();
    }

}
