/*
 * Decides which reminder notification, if any, to post on one pass, and keeps a count and a
 * last-shown time for each reminder in PermissionApplySp. Nothing happens unless the master switch
 * reads enabled. While the main feature is off, only the weather lock reminder is considered. Once
 * it is on, checks run in a fixed order: overlay, charging, notification listener, usage access,
 * password, then system lock screen. Each check is reached only if no earlier reminder was posted,
 * so one pass posts at most one reminder, and isReminderDue spaces repeated reminders apart.
 */
package com.ralsadex.joylockscreen.permissionapply;

import android.content.Context;

import com.ralsadex.joylockscreen.notification.LockNotificationListenerService;
import com.ralsadex.joylockscreen.utils.LockScreenBIUtil;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.utils.SystemUtils;

final class PermissionApplyManager {

    /**
     * Meant to be called once per pass, from ApplyPermissionService. The stored count and time for
     * each reminder carry state from one pass to the next.
     */
    static void requestPermissions(Context context) {
        if (SpUtils.isEnableMasterJoy(context)) {
            // Stays false while the main feature is off, so the weather reminder and the later
            // chain never both run in the same pass.
            boolean isMainFeatureRequested = false;
            if (!SpUtils.isJoyEnabled(context)) {
                int timesApplied =
                        PermissionApplySp.getApplyTimes(context, "apply_open_lock_times");
                long lastNotifyTime =
                        PermissionApplySp.getApplyLastTime(context, "apply_open_lock_last_time");
                // The count is incremented and the time stored only when the reminder is actually
                // shown. A pass that finds it not yet due leaves the record unchanged.
                if (isReminderDue(timesApplied, lastNotifyTime)) {
                    PermissionNotification.showWeatherLockNotification(context);
                    timesApplied++;
                    PermissionApplySp.setApplyTimes(context,
                            "apply_open_lock_times",
                            timesApplied);
                    PermissionApplySp.setApplyLastTime(context,
                            "apply_open_lock_last_time",
                            System.currentTimeMillis());
                }
            } else {
                // Once the feature is on, the weather lock record returns to zero. If the feature
                // is later turned off, its reminders start again from the always-due stage.
                PermissionApplySp.resetApplyRecord(context,
                        "apply_open_lock_times",
                        "apply_open_lock_last_time");
                isMainFeatureRequested = true;
            }
            if (isMainFeatureRequested) {
                // Counts reminders posted in this pass; every later check requires it to still be
                // below 1.
                int applyNumber = 0;
                if (!SystemUtils.canDrawOverlays(context)) {
                    int timesApplied = PermissionApplySp.getApplyTimes(context,
                            "apply_over_apps_times");
                    long lastNotifyTime =
                            PermissionApplySp.getApplyLastTime(context,
                                    "apply_over_apps_last_time");
                    if (isReminderDue(timesApplied, lastNotifyTime)) {
                        applyNumber++;
                        PermissionNotification.showOverlayPermissionNotification(context);
                        timesApplied++;
                        PermissionApplySp.setApplyTimes(context,
                                "apply_over_apps_times",
                                timesApplied);
                        PermissionApplySp.setApplyLastTime(context,
                                "apply_over_apps_last_time",
                                System.currentTimeMillis());
                    }
                } else {
                    // A condition that is already met resets its record. Checks not reached in a
                    // pass keep their old record, because the chain stops after the first reminder
                    // shown.
                    PermissionApplySp.resetApplyRecord(context,
                            "apply_over_apps_times",
                            "apply_over_apps_last_time");
                }

                if (applyNumber < 1) {
                    if (!SpUtils.isChargeSwitch()) {
                        int timesApplied = PermissionApplySp.getApplyTimes(context,
                                "apply_charge_times");
                        long lastNotifyTime = PermissionApplySp.getApplyLastTime(context,
                                "apply_charge_last_time");
                        if (isReminderDue(timesApplied, lastNotifyTime)) {
                            applyNumber++;
                            PermissionNotification.showChargeNotification(context);
                            timesApplied++;
                            PermissionApplySp.setApplyTimes(context,
                                    "apply_charge_times",
                                    timesApplied);
                            PermissionApplySp.setApplyLastTime(context,
                                    "apply_charge_last_time",
                                    System.currentTimeMillis());
                        }
                    } else {
                        PermissionApplySp.resetApplyRecord(context,
                                "apply_charge_times",
                                "apply_charge_last_time");
                    }
                    if (applyNumber < 1) {
                        if (!SystemUtils.isNotificationListenerEnabled(context, LockNotificationListenerService.class)) {
                            int timesApplied = PermissionApplySp.getApplyTimes(context,
                                    "apply_notification_times");
                            long lastNotifyTime =
                                    PermissionApplySp.getApplyLastTime(context,
                                            "apply_notification_last_time");
                            if (isReminderDue(timesApplied, lastNotifyTime)) {
                                applyNumber++;
                                PermissionNotification.showNotificationPermissionNotification(context);
                                timesApplied++;
                                PermissionApplySp.setApplyTimes(context,
                                        "apply_notification_times",
                                        timesApplied);
                                PermissionApplySp.setApplyLastTime(context,
                                        "apply_notification_last_time",
                                        System.currentTimeMillis());
                            }
                        } else {
                            PermissionApplySp.resetApplyRecord(context,
                                    "apply_notification_times",
                                    "apply_notification_last_time");
                        }
                        if (applyNumber < 1) {
                            // Usage access is tracked under the apply_camera_alarm keys and shows
                            // the camera permission notification.
                            if (!SystemUtils.hasUsageAccess(context)) {
                                int timesApplied = PermissionApplySp.getApplyTimes(context,
                                        "apply_camera_alarm_times");
                                long lastNotifyTime =
                                        PermissionApplySp.getApplyLastTime(context,
                                                "apply_camera_alarm_last_time");
                                if (isReminderDue(timesApplied, lastNotifyTime)) {
                                    applyNumber++;
                                    PermissionNotification.showCameraPermissionNotification(context);
                                    timesApplied++;
                                    PermissionApplySp.setApplyTimes(context,
                                            "apply_camera_alarm_times",
                                            timesApplied);
                                    PermissionApplySp.setApplyLastTime(context,
                                            "apply_camera_alarm_last_time",
                                            System.currentTimeMillis());
                                }
                            } else {
                                PermissionApplySp.resetApplyRecord(context,
                                        "apply_camera_alarm_times",
                                        "apply_camera_alarm_last_time");
                            }
                            if (applyNumber < 1) {
                                // Read once here and shared by the password check and the system
                                // lock check.
                                boolean deviceSecure = SystemUtils.isDeviceSecure(context);
                                // The password reminder needs both a password type of 0 and a
                                // secure device. If either fails, the password record is reset.
                                if (SpUtils.getPasswordType(context) == 0) {
                                    if (deviceSecure) {
                                        int timesApplied = PermissionApplySp.getApplyTimes(context,
                                                "apply_set_pwd_lock_times");
                                        long lastNotifyTime =
                                                PermissionApplySp.getApplyLastTime(context,
                                                        "apply_set_pwd_last_time");
                                        if (isReminderDue(timesApplied, lastNotifyTime)) {
                                            applyNumber++;
                                            PermissionNotification.showPasswordNotification(context);
                                            timesApplied++;
                                            PermissionApplySp.setApplyTimes(context,
                                                    "apply_set_pwd_lock_times",
                                                    timesApplied);
                                            PermissionApplySp.setApplyLastTime(context,
                                                    "apply_set_pwd_last_time",
                                                    System.currentTimeMillis());
                                        }
                                    } else {
                                        PermissionApplySp.resetApplyRecord(context,
                                                "apply_set_pwd_lock_times",
                                                "apply_set_pwd_last_time");
                                    }
                                } else {
                                    PermissionApplySp.resetApplyRecord(context,
                                            "apply_set_pwd_lock_times",
                                            "apply_set_pwd_last_time");
                                }
                                // Reached only when no password reminder was posted in this pass.
                                // On a secure device with password type 0, the system lock
                                // reminder can appear only on a pass where the password reminder
                                // is not due.
                                if (applyNumber < 1) {
                                    if (deviceSecure) {
                                        int timesApplied = PermissionApplySp.getApplyTimes(context,
                                                "apply_close_sys_lock_times");
                                        long lastNotifyTime =
                                                PermissionApplySp.getApplyLastTime(context,
                                                        "apply_close_sys_lock_last_time");
                                        // This last step does not increment applyNumber, since no
                                        // check follows it. Each time it shows the reminder, it
                                        // also sends a report through LockScreenBIUtil.
                                        if (isReminderDue(timesApplied, lastNotifyTime)) {
                                            PermissionNotification.showSystemLockscreenNotification(context);
                                            LockScreenBIUtil.getInstance().report("2", "7", System.currentTimeMillis(), "");
                                            timesApplied++;
                                            PermissionApplySp.setApplyTimes(context,
                                                    "apply_close_sys_lock_times",
                                                    timesApplied);
                                            PermissionApplySp.
                                                    setApplyLastTime(context,
                                                            "apply_close_sys_lock_last_time",
                                                            System.currentTimeMillis());
                                        }
                                    } else {
                                        PermissionApplySp.resetApplyRecord(context,
                                                "apply_close_sys_lock_times",
                                                "apply_close_sys_lock_last_time");
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Spaces reminders by how many times one reminder has been shown. Counts 0 to 4 are due on
     * every pass. Count 5 needs 7 days since the last showing, count 6 needs 15 days, and counts 7
     * and 8 need 30 days. Any other count, including a negative one, is never due. Because each
     * showing raises the count by one, a reminder appears at most nine times until its record is
     * reset. Example: count 5, last shown 3 days ago, gives 259200000 ms, which is under
     * 604800000, so it is not due.
     */
    private static boolean isReminderDue(int timesApplied, long lastNotifyTimeMills) {
        boolean isDue = false;
        switch (timesApplied) {
            case 0:             // first five reminders are always due
            case 1:
            case 2:
            case 3:
            case 4:
                isDue = true;
                break;
            case 5:            // 7 days
                // Each gap is measured from the most recent showing, not from the first one.
                isDue = System.currentTimeMillis() - lastNotifyTimeMills >= 604800000L;
                break;
            case 6:            // 15 days
                isDue = System.currentTimeMillis() - lastNotifyTimeMills >= 1296000000L;
                break;
            case 7:            // 30 days
            case 8:
                // Counts 7 and 8 share the 30-day gap, so the ninth showing comes at least 30 days
                // after the eighth.
                isDue = System.currentTimeMillis() - lastNotifyTimeMills >= 2592000000L;
                break;
            default:
                isDue = false;
                break;
        }
        return isDue;
    }
}
