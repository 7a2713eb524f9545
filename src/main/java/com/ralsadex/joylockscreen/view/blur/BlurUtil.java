/*
 * Declares an empty class with no fields or methods.
 */
package com.ralsadex.joylockscreen.view.blur;

public class BlurUtil {
}
