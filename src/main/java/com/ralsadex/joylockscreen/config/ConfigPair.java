/*
 * Holds one configuration entry as a string key and a string value; readers parse the value as
 * boolean, int or text.
 */
package com.ralsadex.joylockscreen.config;

import com.ralsadex.joylockscreen.keep.NotProguard;

@NotProguard
public class ConfigPair{
    @NotProguard
    public String key;
    @NotProguard
    public String value;

    @Override
    public String toString() {
        return "ConfigPair{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
