/*
 * Decides whether a posted status bar notification is kept off the lock screen. shouldFilter
 * applies its checks in order and stops at the first one that decides: null, this app's own
 * package, server-listed ignored packages, age, then missing title or text.
 */
package com.ralsadex.joylockscreen.notification;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.config.ServerConfigManager;

import java.util.List;

public class NotificationFilterHelper {

    private NotificationFilterHelper() {
    }

    /**
     * Checks whether this notification should be kept off the lock screen.
     */
    static boolean shouldFilter(StatusBarNotification notification) {

        if (null == notification) {
            return true;
        }

        // Notifications from this app are always shown, before any list or content check.
        if (LockApplication.getContext().getPackageName().equals(notification.getPackageName())) {
            return false;
        }

        if (isIgnoredPackage(notification.getPackageName())) {
            return true;
        }

        if (isExpired(notification.getPostTime(), notification.getNotification().when)) {
            return true;
        }

        if (isMissingTitleOrText(notification)) {
            return true;
        }

        return false;
    }

    private static boolean isExpired(long postTime, long when) {
        // postTime is preferred, and the notification's when is used only when postTime is not
        // positive. The gap is absolute, so far-future times also count. 90 days is 7,776,000,000
        // ms, which needs the long literal to avoid int overflow.
        long time = (postTime > 0L ? postTime : when);
        long diff = Math.abs(time - System.currentTimeMillis());
        return diff >= 90 * 24 * 60 * 60 * 1000L;
    }

    private static boolean isIgnoredPackage(String packageName) {
        // list type 2: packages that are never shown
        return TextUtils.isEmpty(packageName)
                || containsPackage(
                ServerConfigManager.getInstance().getNotificationPkgList(2), packageName);
    }

    private static boolean isMissingTitleOrText(StatusBarNotification notification) {
        String packageName = notification.getPackageName();
        // Packages in server list type 1 are shown even without a title or text.
        if (containsPackage(ServerConfigManager.getInstance().getNotificationPkgList(1), packageName)) {
            //packages that contain no titles and texts while be displayed.
            return false;
        }
        Notification systemNotification = notification.getNotification();
        Bundle extras = systemNotification.extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        return TextUtils.isEmpty(title) || TextUtils.isEmpty(text);
    }

    private static boolean containsPackage(List<String> list, String packageName) {
        // An empty package name never matches, whatever the list holds.
        return (!TextUtils.isEmpty(packageName)) && list.contains(packageName);
    }
}
