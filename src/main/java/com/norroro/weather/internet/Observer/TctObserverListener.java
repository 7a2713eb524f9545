/*
 * Callback that receives one emitted item as TctObserver delivers it.
 */
package com.norroro.weather.internet.Observer;

public interface TctObserverListener<T> {
    void accept(T obj);
}
