package com.norroro.weather.util;

import android.os.Build;

/**
 * Every check here reads Build.VERSION.SDK_INT, the API level of the running device, not the
 * compile or target level.
 */
public final class SystemUtils {

    /**
     * Returns whether the SDK version is at least the specified version.
     * <p>
     * The argument shall be one of the Build.VERSION_CODES constants
     *
     * @param sdkVersionCode the sdk version need to be compared to.
     * @return whether current sdk version is at least sdkVersionCode.
     * @see android.os.Build.VERSION_CODES
     */
    public static boolean isAtLeastSdk(int sdkVersionCode) {
        return getSdkVersion() >= sdkVersionCode;
    }

    /**
     * Returns the current SDK version.
     *
     * @return current sdk version.
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
