/*
 * Answers questions about device and app state: which app or activity is in front, whether the
 * screen is on or locked, which lock screen id applies, and whether this app's live wallpaper is
 * running. The foreground check picks one of two platform APIs by SDK level and permission, and
 * falls back to TopActivityHolder when the process list names no foreground app. The screen,
 * keyguard and wallpaper checks read system services through AppContext or the passed Context. The
 * lock screen id depends on which provider reports the lock as enabled.
 */
package app.protocol;

import android.Manifest;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;

import java.util.List;

public class Network {
    private static Logger log = LoggerFactory.getLoggerByClass(Network.class);
    private static String cachedTopActivity = null;

    public static ComponentName getTopActivity2(Context ctx) {
        ComponentName topActivity = null;
        // The task-list path runs only below API 21, with GET_TASKS granted and
        // SystemPropertyUtil.isYunos() false; every other case takes the process-list branch.
        if (Build.VERSION.SDK_INT < 21 && ctx.checkCallingOrSelfPermission(Manifest.permission.GET_TASKS) == PackageManager.PERMISSION_GRANTED && !SystemPropertyUtil
                .isYunos()) {
            log.info("[Utility] version is 4.0");
            if (ctx == null) {
                log.warn("context is null");
                return null;
            }

            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                log.warn("activityManager is null");
                return null;
            }

            List<ActivityManager.RunningTaskInfo> list = null;
            try {
                // Asks for a single task, the most recent one, whose topActivity is the front
                // activity.
                list = am.getRunningTasks(1);
            } catch (Exception e) {
                log.errorAuthored(LogTag.songwenjun, e);
            }
            if (list == null || list.size() == 0) {
                log.warn("list is null");
                return null;
            }
            log.info("list.get(0).topActivity = {}", list.get(0).topActivity);
            topActivity = list.get(0).topActivity;
        } else {
            log.info("[Utility] version is 5.0");

            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am.getRunningAppProcesses();
            log.debug("runningAppProcessInfoList:{}", runningAppProcessInfoList);
            if (runningAppProcessInfoList != null) {
                log.debug("runningAppProcessInfoList.size():{}", runningAppProcessInfoList.size());
                // Returns on the first process marked IMPORTANCE_FOREGROUND, building a
                // ComponentName from its first package and an empty class name, so only the
                // package carries information here.
                for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfoList) {
                    log.debug("info.pkgList[0]:{},info.inportance:{}", info.pkgList[0], info.importance);
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        String getTopActivity_pkg = info.pkgList[0];
                        log.debug("getTopActivity_pkg={} IMPORTANCE_FOREGROUND", getTopActivity_pkg);
                        return new ComponentName(info.pkgList[0], "");
                    }
                }
            }

            log.info("[Utility] TopActivityHolder.getInstance().getTopActivity()");
            // Reached only when the process list is null or holds no foreground process.
            return TopActivityHolder.getInstance().getTopActivity();
        }
        return topActivity;

    }

    public static boolean isScreenLocked() {
        PowerManager pm = (PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();

        KeyguardManager km = (KeyguardManager) AppContext.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        boolean isInky = km.inKeyguardRestrictedInputMode();

        log.info("isScreenLocked  isScreenOn:{} inKeyguardRestrictedInputMode:{}", isScreenOn, isInky);

        boolean result = false;
        // With magazine_vendor active, only a screen that is off counts as locked; otherwise a
        // shown keyguard also counts. For example, screen on with the keyguard up gives false in
        // the first case and true in the second.
        if (FeatureStatus.magazine_vendor.isActive()) {
            result = !isScreenOn;
        } else {
            result = isInky || !isScreenOn;
        }
        return result;

    }

    @SuppressWarnings("deprecation")
    public static boolean isScreenOn3() {
        PowerManager pm = (PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn;
        // isInteractive exists from API 20; older releases fall back to the deprecated isScreenOn.
        if (android.os.Build.VERSION.SDK_INT >= 20) {
            isScreenOn = pm.isInteractive();
        } else {
            isScreenOn = pm.isScreenOn();
        }
        return isScreenOn;
    }

    public static boolean isWrapperActivityOnTop(Context context) {
        boolean result = false;
        try {
            if (getTopActivity2(context) == null) {
                log.info("getTopActivity is null");
                return false;
            }
            // Compares the full class name with two fixed activity names; the process-list branch
            // of getTopActivity2 yields an empty class name, which matches neither.
            String currentName = getTopActivity2(context).getClassName();
            result = ("com.selrorix.cashslide.util.WrapperActivity".equals(currentName) || "com.selrorix.homepage.WelcomeActivity".equals(currentName));
        } catch (Exception e) {
            log.errorAuthored(LogTag.nibaogang, e);
        }
        return result;
    }

    public static String getCurrentLockScreenId() {
        String lockid = "0";
        boolean lockEnable = false;
        // The enabled state comes from the keyguard provider in a foreign package, from
        // ReportSender when running in the jar, and from the lock screen provider otherwise.
        if (PackageChecker.isForeignPackage()) {
            log.info("[Utility] getCurrentLockScreenID() RunOnSystemProcess");
            lockEnable = AppContext.getKeyguardProvider().isEnable();
        } else {
            if (FeatureStatus.run_in_jar.isActive()) {
                log.info("[Utility] getCurrentLockScreenID() run_in_jar...");
                ReportSender reportSender = new ReportSender();
                lockEnable = reportSender.isShellLockEnabled();
            } else {
                lockEnable = AppContext.getLockScreenProvider().isEnable();
            }
        }

        // The configured id is returned only when the lock screen is enabled; otherwise the result
        // stays "0".
        if (lockEnable) {
            lockid = ReportConfig.getLockscreenId();
        }
        log.info("[Utility] getCurrentLockScreenID() lockscreenId = {}, lockEnable={}", lockid, lockEnable);

        return lockid;
    }

    public static boolean isWallpaperServiceActive(Context context) {
        if (context == null) {
            return false;
        }
        WallpaperInfo wallpaper = WallpaperManager.getInstance(context).getWallpaperInfo();
        // getWallpaperInfo returns null for a static wallpaper, so only a live wallpaper can pass.
        if (wallpaper == null) {
            return false;
        }
        String packageName = wallpaper.getPackageName();
        log.debug("current wallpaper is :" + packageName);

        // True only when the wallpaper's package is this app and its service name equals the
        // provider's wallpaper service name.
        return context.getPackageName().equals(packageName) && wallpaper.getServiceName().equals(AppContext.getWallpaperProvider().getWallpaperServiceName());
    }

}
