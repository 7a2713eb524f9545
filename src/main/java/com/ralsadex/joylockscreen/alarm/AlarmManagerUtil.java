/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralsadex.joylockscreen.alarm;

public class AlarmManagerUtil {
}
