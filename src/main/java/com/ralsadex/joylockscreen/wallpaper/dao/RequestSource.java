package com.ralsadex.joylockscreen.wallpaper.dao;

/**
 * Where a pictorial data request is served from.
 */
public enum RequestSource {
    /***
     * From memory.
     */
    MEMORY,
    /***
     * From database
     */
    DATABASE,
    /***
     * From server
     */
    NETWORK,
    /***
     * From off the shelf.
     */
    OFFSHELF
}
