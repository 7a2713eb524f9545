/*
 * Holds one global flag that starts false; any code may change it.
 */
package com.ralsadex.joylockscreen.view;

public class CurtainStragy {
    public static boolean enabled = false;
}
