/*
 * Generic list holder whose addItems appends each argument, in the order given, to a list that
 * subclasses read directly.
 */
package com.ralsadex.joylockscreen.view;

import java.util.ArrayList;
import java.util.List;

public class ACollectionManager<T> {
    protected List<T> items = new ArrayList<>(2);

    public void addItems(T... items) {
        for (T item : items) {
            this.items.add(item);
        }
    }
}
