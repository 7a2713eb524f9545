/*
 * Two kinds of data request: ordinary items or collected items.
 */
package com.ralsadex.joylockscreen.wallpaper.dao;

public enum RequestType {
    NORMAL_DATA,
    COLLECTION_DATA
}
