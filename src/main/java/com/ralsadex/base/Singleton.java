package com.ralsadex.base;

/**
 * Lazily creates one instance. A null result is not kept, so creation is tried again later.
 */
public abstract class Singleton<T> {
    private T instance;

    protected abstract T create();

    public final synchronized T get() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }
}
