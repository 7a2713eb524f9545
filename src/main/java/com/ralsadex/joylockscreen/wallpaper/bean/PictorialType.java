package com.ralsadex.joylockscreen.wallpaper.bean;

/**
 * String values for the type field: a static or a dynamic image.
 */
public class PictorialType {
    public static final String STATIC = "static";
    public static final String DYNAMIC = "dynamic";
}
