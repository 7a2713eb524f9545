/*
 * Marker interface with no methods, implemented by the runnable queue.
 */
package com.norroro.weathercommon.thread;

public interface IThreadQueue {
}
