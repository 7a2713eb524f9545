/*
 * Public class that declares no fields or methods.
 */
package com.ralsadex.joylockscreen.view.chargingview.utils;

public class TimeUtil {
}
