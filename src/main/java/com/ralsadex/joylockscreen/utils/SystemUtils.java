/*
 * Gathers static helpers that query device state and open system settings screens. The lock check
 * reaches a hidden platform class by reflection and falls back to KeyguardManager. Permission
 * checks read Settings.Secure, usage stats or the overlay setting. Intent helpers start settings
 * activities with request codes 100 and 101, or with FLAG_ACTIVITY_NEW_TASK when no Activity is at
 * hand. Package helpers ask the PackageManager for icons, matching activities and home-screen
 * apps, and several checks return fixed values without reading their arguments.
 */
package com.ralsadex.joylockscreen.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SystemUtils {

    private static String[] codes;

    public static boolean isLockSupported(Context context) {
        // Returns false for every context; the argument is not read.
        return false;
    }

    static {
        // Runs once, when the class is first loaded, and fills codes with one entry.
        codes = new String[]{"4034D"};
    }

    private SystemUtils() {
        //Donothing
    }

    public static void doNothing() {
    }

    /**
     * Asks LockPatternUtils via reflection whether the lock screen is enabled;
     * falls back to the keyguard state when reflection fails.
     */
    @SuppressWarnings("rawtypes")
    public static boolean isDeviceSecure(Context context) {
        try {
            // Class.forName throws rather than returning null, so a missing class lands in the
            // catch below and falls back to the keyguard check.
            Class clazz = Class.forName("com.android.internal.widget.LockPatternUtils");
            if (clazz != null) {
                Object lockPatternObj = null;
                Constructor constructor = clazz.getConstructor(Context.class);
                LogUtils.error("flying", "constructor: " + constructor);
                if (constructor != null) {
                    // The application context is passed so the reflected object does not keep a
                    // reference to an Activity.
                    lockPatternObj = constructor.newInstance(context.getApplicationContext());
                }
                LogUtils.error("flying", "lockPatternObj: " + lockPatternObj);
                Method metod = null;
                // From Android M the method takes one int argument, and the call below passes 0;
                // older releases use the no-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    metod = clazz.getDeclaredMethod("isLockScreenDisabled", int.class);
                } else {
                    metod = clazz.getDeclaredMethod("isLockScreenDisabled");
                }
                metod.setAccessible(true);
                LogUtils.error("flying", "method: " + metod + " lockPatternObj : " + lockPatternObj);
                if (metod != null && lockPatternObj != null) {
                    Object obj = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        obj = metod.invoke(lockPatternObj, 0);
                    } else {
                        obj = metod.invoke(lockPatternObj);
                    }
                    if (obj != null && obj instanceof Boolean) {
                        StatisticsWrapper.getInstance().onEvent(null, ReportData.IS_DEVICE_SECURE, String.valueOf(!(boolean) obj));
                        // The platform reports whether the lock screen is disabled, so the result
                        // is inverted: false from isLockScreenDisabled gives true here.
                        return !Boolean.valueOf((boolean) obj).booleanValue();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.warn("XDJ", "isDeviceSecure: e=" + e.getMessage());
            // Any reflection failure, including a missing method or a call that throws, reports
            // and returns the keyguard's own secure state.
            StatisticsWrapper.getInstance().onEvent(null, ReportData.IS_DEVICE_SECURE, String.valueOf(isKeyguardSecure()));
            return isKeyguardSecure();
        }
        // Reached when no object was constructed or the call returned a non-Boolean; the device is
        // then treated as secure.
        return true;
    }

    public static boolean isKeyguardSecure() {
        KeyguardManager km = (KeyguardManager) LockApplication.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        LogUtils.error("flying", "isKeyguardSecure: " + km.isKeyguardSecure());
        // Uses the application context, so it can be called from any component; the manager is
        // asked twice, once for the log and once for the result.
        return km.isKeyguardSecure();
    }

    public static boolean isServiceEnabled(Context context, Class<?> serviceClz) {
        // Returns false for any context and service class.
        return false;
    }

    public static boolean isNotificationListenerEnabled(Context context, Class<?> listenerServiceClz) {
        // flattenToString joins the package and the full class name with a slash, the form stored
        // in the enabled-listener setting; for package a.b and class a.b.L it gives a.b/a.b.L.
        ComponentName cn = new ComponentName(context.getApplicationContext().getPackageName(), listenerServiceClz.getName());
        try {
            String ENABLED_NOTIFICATION_LISTENERS = null;
            Class<?> secureClz = Settings.Secure.class;
            LogUtils.error("flying", "secureClz: " + String.valueOf(secureClz));
            if (secureClz != null) {
                Field field = secureClz.getField("ENABLED_NOTIFICATION_LISTENERS");
                LogUtils.error("flying", "field: " + field);
                if (field != null) {
                    // The field is static, so the instance passed to get is ignored; it yields the
                    // name of the settings key to look up.
                    ENABLED_NOTIFICATION_LISTENERS = String.valueOf(field.get(secureClz.newInstance()));
                }
                LogUtils.error("flying", "fieldName: " + ENABLED_NOTIFICATION_LISTENERS);
                if (!StringUtils.isBlank(ENABLED_NOTIFICATION_LISTENERS)) {
                    String flat = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                            ENABLED_NOTIFICATION_LISTENERS);
                    final String name = cn.flattenToString();
                    // The setting lists enabled components separated by colons, and a substring
                    // match finds this one; a null or blank setting means none is enabled.
                    return !(StringUtils.isBlank(flat)) && flat.contains(name);
                }
            }
        } catch (Exception e) {
            // Any reflection or lookup failure is swallowed and reported as not enabled.
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasUsageAccess(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        } else {
            long endTime = System.currentTimeMillis();
            long beginTime = 0L;
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
            // Queries from time 0 to now; without usage-access permission the system returns an
            // empty list, so the result is false.
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, beginTime, endTime);
            if (stats == null || stats.isEmpty()) {
                return false;
            }
            for (UsageStats usageStats : stats) {
                // With access granted, this is true only if this app's own package appears in the
                // stats.
                if (usageStats.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
            return false;
        }
    }

    public static void openLockSettings(Context context) {
        Intent intent = new Intent();
        // Targets the screen-lock chooser by explicit component; on a device without it,
        // startActivity throws ActivityNotFoundException to the caller.
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings" +
                ".ChooseLockGeneric"));
        // An Activity gets the result in onActivityResult under request code 100; any other
        // context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 100);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openNotificationListenerSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // Request code 101 keeps this result apart from the lock settings result, which uses code
        // 100.
        activity.startActivityForResult(intent, 101);
    }

    public static void startNotificationListenerSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // Needed because a non-Activity context cannot start an activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static @Nullable
    Drawable getAppIcon(String packageName) {
        Context context = LockApplication.getContext();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager
                    .GET_UNINSTALLED_PACKAGES);
            return info.applicationInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<ResolveInfo> queryActivities(String action) {
        PackageManager pm = LockApplication.getContext().getPackageManager();
        Intent intent = new Intent(action);
        return pm.queryIntentActivities(intent, PackageManager.GET_UNINSTALLED_PACKAGES);
    }

    public static void openAppDetailsSettings() {
        Context context = LockApplication.getContext();
        Intent intent = new Intent();
        // Required because the application context, not an Activity, starts the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // SDK 9 and above open the app's details page by package URI; the other branch opens the
        // older InstalledAppDetails screen with the package name passed as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }


    /**
     * Checks if the app has permission to draw overlays.
     *
     * @return A boolean value indicates whether the app has permission to draw overlays
     * or not.
     */
    public static boolean canDrawOverlays(Context context) {
        // Below Android M the overlay permission is granted at install, so true is returned
        // without asking Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void checkOverlayPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        }
    }


    public static boolean isFeatureEnabled() {
        return false;
    }

    /**
     * The tracker start path is off whenever the feature is.
     */
    public static boolean isTrackerDisabled() {
        // isFeatureEnabled returns false, so this returns true.
        return !isFeatureEnabled();
    }

    /**
     * check the JoyLockScreen is enable in setting
     *
     * @return true if the JoyLockScreen is enableJoy;
     */
    public static boolean isJoyEnabledForApp() {
        // Reads the enableJoy key through the application context, matching SpUtils.isEnableJoy.
        return SpUtils.isJoyEnabled(LockApplication.getContext());
    }

    public static List<String> getLauncherPackages(Context context) {
        List<String> launchers = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resInfo : resolveInfos) {
                // Keeps only package names that contain the substring launcher. A home app without
                // it is left out, and a package with several home activities is added once per
                // activity.
                if (resInfo.activityInfo.packageName.contains("launcher")) {
                    launchers.add(resInfo.activityInfo.packageName);
                }
            }
        } catch (Exception e) {
            // On failure, the names gathered so far are returned, which may be an empty list.
            e.printStackTrace();
        }
        return launchers;
    }
}
