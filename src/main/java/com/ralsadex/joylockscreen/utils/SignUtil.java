/*
 * Keeps one private static key string, signKey, declared at class level.
 */
package com.ralsadex.joylockscreen.utils;

public class SignUtil {

    private static String signKey = "SIGN_KEY_PLACEHOLDER";
}
