/*
 * Maps a notification's source package to a priority number. This app's own package gets -90,
 * packages in the server list fetched with key 3 get 0, packages in the instant-message resource
 * array or the package of the resolved message component get 1, and empty or other packages get
 * 1000. The resource list and the component's package are loaded on first use and cached in static
 * fields.
 */
package com.ralsadex.joylockscreen.notification;

import android.content.ComponentName;
import android.text.TextUtils;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.config.ServerConfigManager;
import com.ralsadex.joylockscreen.panel.shortCutTool.ShortCutToolUtils;

import java.util.Arrays;
import java.util.List;

final class NotificationPriorityManager {
    private NotificationPriorityManager() {

    }

    private static List<String> instantMessagePackages = null;
    private static String launcherPackage = null;

    static int getPriority(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 1000;
        }

        // This app's own package is checked before any list.
        if (LockApplication.getContext().getPackageName().equals(packageName)) {
            return -90;
        }

        if (instantMessagePackages == null) {
            // Loaded once; later calls do not reread the resource array.
            instantMessagePackages = Arrays.asList(LockApplication.getContext().getResources().getStringArray(R.array.instant_message_packagenames));
        }
        // Retried while still empty, so a null component lookup is attempted again on the next
        // call.
        if (TextUtils.isEmpty(launcherPackage)) {
            ComponentName componentName = ShortCutToolUtils.resolveMessageComponent();
            if (componentName != null)
                launcherPackage = componentName.getPackageName();
        }

        // The server list is fetched on every call rather than cached.
        List<String> important = ServerConfigManager.getInstance().getNotificationPkgList(3);
        if (containsPackage(important, packageName)) {
            return 0;
        }

        // instant message apps and the shortcut component's app come right after the server-configured ones
        if (containsPackage(instantMessagePackages, packageName) || packageName.equals(launcherPackage)) {
            return 1;
        }

        return 1000;
    }

    private static boolean containsPackage(List<String> list, String key) {
        if (TextUtils.isEmpty(key) || list == null) {
            return false;
        }
        return list.contains(key);
    }
}
