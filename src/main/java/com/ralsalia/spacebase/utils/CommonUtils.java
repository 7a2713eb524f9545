package com.ralsalia.spacebase.utils;

public class CommonUtils {

    /**
     * Process-wide mutable flag, false until some caller sets it.
     */
    public static boolean enabled = false;

}
