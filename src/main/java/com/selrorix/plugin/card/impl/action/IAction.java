package com.selrorix.plugin.card.impl.action;

import android.os.Parcelable;

/**
 * A value passed between Java and the render engine: a type code (0 string, 1 long, 2 int,
 * 3 double, 4 boolean, 5 array, 6 map) and its text form.
 */
public interface IAction extends Parcelable {

    int getType();

    String getStringValue();
}
