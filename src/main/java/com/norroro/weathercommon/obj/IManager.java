/*
 * Lifecycle contract that pairs a set-up call with a release call; the thread and bitmap helpers
 * free their resources in release.
 */
package com.norroro.weathercommon.obj;

public interface IManager {
    void init();

    void release();
}
