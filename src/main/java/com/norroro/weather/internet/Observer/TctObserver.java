/*
 * Forwards each item an RxJava stream emits to an optional TctObserverListener; subscription,
 * errors and completion are ignored, and items are dropped while no listener is set.
 */
package com.norroro.weather.internet.Observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class TctObserver<T> implements Observer<T> {
    private TctObserverListener listener;
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T o) {
        if (listener != null) {
            listener.accept(o);
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
