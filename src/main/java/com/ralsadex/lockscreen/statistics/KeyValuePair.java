/*
 * Read-only pair of key and value strings. The private constructor forces creation through
 * produce, which returns null when either string is null or empty, so callers must check the
 * result for null.
 */
package com.ralsadex.lockscreen.statistics;

import android.text.TextUtils;

public class KeyValuePair {
    private String mKey;
    private String mValue;

    private KeyValuePair(String key, String val) {
        mKey = key;
        mValue = val;
    }

    public static KeyValuePair produce(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (TextUtils.isEmpty(value)) {
            return null;
        }

        return new KeyValuePair(key, value);
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
