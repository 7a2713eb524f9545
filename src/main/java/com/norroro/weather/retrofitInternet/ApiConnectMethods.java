/*
 * Declares an empty class with no fields or methods.
 */
package com.norroro.weather.retrofitInternet;

public class ApiConnectMethods {
}
