/*
 * Event class with no fields or methods, so it carries no data.
 */
package com.ralsadex.joylockscreen.wallpaper;

public class PictorialEvent {
}
