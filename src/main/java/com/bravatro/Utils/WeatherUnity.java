/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.bravatro.Utils;

public class WeatherUnity {
}
