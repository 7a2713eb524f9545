/*
 * Declares an interface with no methods, which ShareFragment implements.
 */
package com.norroro.weather.ui;

public interface FragmentBackHandler {
}
