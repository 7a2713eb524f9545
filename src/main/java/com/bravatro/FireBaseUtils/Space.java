/*
 * Holds a process-wide Context in a static field that getContext returns, null unless assigned.
 */
package com.bravatro.FireBaseUtils;

import android.content.Context;

public class Space {
    private static volatile Context appContext = null;
    private static final Space instance = new Space();

    public static Context getContext() {
        return appContext;
    }

    private Space() {

    }
}
