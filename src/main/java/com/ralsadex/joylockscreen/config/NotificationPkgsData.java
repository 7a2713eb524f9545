/*
 * Holds four string lists from the server, cached as JSON by ServerConfigManager.
 * ServerConfigManager picks one list by a type number: 1 whitelist, 2 blacklist, 3 pushlist, 4
 * sensitivelist.
 */
package com.ralsadex.joylockscreen.config;

import com.ralsadex.joylockscreen.keep.NotProguard;

import java.util.ArrayList;
import java.util.List;

@NotProguard
public class NotificationPkgsData {
    /**
     * Each list starts empty. ServerConfigManager's fallback replaces three of them with resource
     * arrays and leaves pushlist empty.
     */
    @NotProguard
    public List<String> blacklist = new ArrayList<>(2);
    @NotProguard
    public List<String> whitelist = new ArrayList<>(2);
    @NotProguard
    public List<String> pushlist = new ArrayList<>(2);
    @NotProguard
    public List<String> sensitivelist = new ArrayList<>(2);

    @Override
    public String toString() {
        return "NotificationPkgsData{" +
                "blacklist=" + blacklist +
                " whitelist=" + whitelist +
                " pushlist=" + pushlist +
                " sensitivelist=" + sensitivelist +
                '}';
    }
}
