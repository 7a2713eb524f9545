/*
 * Offers a null-safe check that treats null, empty and whitespace-only strings as blank.
 */
package com.ralsadex.joylockscreen.utils;

public class StringUtils {

    private StringUtils() {
        //Donothing
    }

    public static boolean isBlank(String str) {
        if (str == null || str.trim().length() == 0) {
            return true;
        }
        return false;
    }
}
