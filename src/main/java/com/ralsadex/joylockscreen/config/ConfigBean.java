/*
 * Holds the server's key/value configuration as a list of pairs, which Gson converts to and from
 * JSON; toString prints the list for logs.
 */
package com.ralsadex.joylockscreen.config;

import com.ralsadex.joylockscreen.keep.NotProguard;

import java.util.ArrayList;
import java.util.List;

@NotProguard
public class ConfigBean {
    /**
     * Starts as an empty list, so a bean built without JSON data has zero entries rather than a
     * null list.
     */
    @NotProguard
    public List<ConfigPair> configuration = new ArrayList<>(2);

    @Override
    public String toString() {
        return "ConfigBean{" +
                "configuration=" + configuration +
                '}';
    }
}
