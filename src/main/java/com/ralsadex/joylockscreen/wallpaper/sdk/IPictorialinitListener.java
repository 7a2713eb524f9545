/*
 * Declares no methods, so it serves only as a type.
 */
package com.ralsadex.joylockscreen.wallpaper.sdk;

public interface IPictorialinitListener {
}
