package com.ralsadex.joylockscreen.recent;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralsadex.joylockscreen.LockApplication;

/**
 * Package checks for the recent apps.
 */
public class RecentUtil {

    private RecentUtil() {
    }

    public static boolean isSystemPackage(String packageName) {
        try {
            ApplicationInfo info = LockApplication.getContext().getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
