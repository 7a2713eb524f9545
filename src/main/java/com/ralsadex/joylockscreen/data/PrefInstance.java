/*
 * Keeps one wrapper per preference-file name, so repeated lookups of the same name return the same
 * object. Each wrapper gets its Prefs once, from the application context, when it is first built.
 * The default lookup uses the DEFAULT_PRES name.
 */
package com.ralsadex.joylockscreen.data;

import com.ralsadex.joylockscreen.LockApplication;

import java.util.HashMap;
import java.util.Map;

public class PrefInstance {

    private final static String DEFAULT_PRES = "defalut_pres";
    private Prefs prefs;
    private static Map<String, PrefInstance> instances;

    static {
        instances = new HashMap<>(2);
    }

    public static PrefInstance getDefaultInstance() {
        return PrefInstance.getInstance(DEFAULT_PRES);
    }

    public static PrefInstance getInstance(String type) {
        if (!instances.containsKey(type)) {
            instances.put(type, new PrefInstance(type));
        }
        return instances.get(type);
    }

    private PrefInstance(String type) {
        // The wrapper holds its own reference, so a later Prefs.getInstance call for another name
        // does not change which file this wrapper uses, even though Prefs then replaces its single
        // cached object.
        prefs = Prefs.getInstance(LockApplication.getContext(), type);
    }

    public Prefs getPrefs() {
        return prefs;
    }
}
