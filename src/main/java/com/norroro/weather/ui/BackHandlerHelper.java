/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.norroro.weather.ui;

public class BackHandlerHelper {
}
