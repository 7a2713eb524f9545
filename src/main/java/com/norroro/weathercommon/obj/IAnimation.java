/*
 * Lifecycle contract for an animation that can be started, stopped, paused and resumed.
 */
package com.norroro.weathercommon.obj;

public interface IAnimation {
    void start();
    void stop();
    void pause();
    void resume();
}
