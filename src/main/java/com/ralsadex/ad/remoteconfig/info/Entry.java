package com.ralsadex.ad.remoteconfig.info;

/**
 * One ad switch: a config key and its boolean value.
 */
public class Entry {
    private final String key;
    private final boolean value;

    public Entry(String key, boolean value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean getValue() {
        return value;
    }
}
