/*
 * Process-wide startup routine and holder of the static context, exposing installMultiDex and
 * init. init stores the context, then in the app's main process starts two background threads. One
 * starts the services, app info, wallpaper, locale receiver, default pictorials, notification
 * events and the notification monitor service; the other records version upgrades. While they run,
 * init sets up the pictorial SDK and then blocks on a latch until both threads have counded down.
 * Every process then clears the pictorial data. onConfigurationChanged refreshes the ad switch
 * policy only when the mobile country code changes.
 */
package com.ralsadex.joylockscreen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.ralsadex.joylockscreen.ads.AdsSwitchPolicy;
import com.ralsadex.joylockscreen.notification.NotificationCollectorMonitorService;
import com.ralsadex.joylockscreen.notification.NotificationInfoManager;
import com.ralsadex.joylockscreen.utils.AppInfoProvider;
import com.ralsadex.joylockscreen.utils.AppUtil;
import com.ralsadex.joylockscreen.utils.IntentUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.view.blur.WallpaperProvider;
import com.ralsadex.joylockscreen.wallpaper.LoadDefaultPictorial;
import com.ralsadex.joylockscreen.wallpaper.dao.PictorialDataManager;
import com.ralsadex.joylockscreen.wallpaper.sdk.PictorialSdkClient;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class LockApplication {

    /**
     * 单例
     */
    private static class SingleHolder {
        static LockApplication instance = new LockApplication();
    }

    /**
     * Volatile because the background threads started in init read it.
     */
    private volatile static Context appContext;
    private boolean mainProcess;
    private boolean initialized = false;
    /**
     * The sentinel never equals a real mcc value, so the first configuration change always
     * triggers a refresh.
     */
    private int lastMcc = Integer.MIN_VALUE;

    /**
     * Written by checkVersionUpgrade on a background thread; a reader in the main process that
     * runs after init returns sees the write, because work done before countDown happens-before
     * the return from await.
     */
    public static boolean upgraded;

    public static LockApplication getInstance() {
        return SingleHolder.instance;
    }

    private LockApplication() {

    }

    /**
     * One count per background thread in init; if a thread throws before its countDown, await
     * keeps blocking.
     */
    private CountDownLatch initLatch = new CountDownLatch(2);

    public void installMultiDex(Context context) {
        if (context.getApplicationContext() != null) {
            MultiDex.install(context);
        }
    }

    public void init(Context context, boolean isRelease) {
        LogUtils.debug("wh", "======LockApplication onCreate()---1");
        appContext = context;
        // A null context ends init before anything else, leaving mainProcess false and the latch
        // untouched.
        if (appContext == null) {
            return;
        }
        LogUtils.setEnabled(false);
        String processName = getProcessName(appContext, android.os.Process.myPid());
        // getProcessName can return null or an empty string; either makes this comparison false,
        // so the process is treated as secondary and only clears pictorial data.
        if (appContext.getPackageName().equals(processName)) {
            mainProcess = true;
            new Thread() {
                @Override
                public void run() {
                    IntentUtil.startServices(appContext);
                    initAppInfo();
                    WallpaperProvider.getInstance().start();
                    LanguageChangeManager.getInstance().register();
                    LoadDefaultPictorial.loadDefaults(appContext);
                    if (SpUtils.isJoyEnabled(appContext)) {
                        NotificationInfoManager.getInstance().registerEvents();
                    }
                    //开启通知栏常驻监听服务
                    Intent intent = new Intent(appContext, NotificationCollectorMonitorService.class);
                    // From API 26 a service started in the background must use
                    // startForegroundService; older versions use startService.
                    if (Build.VERSION.SDK_INT >= 26) {
                        appContext.startForegroundService(intent);
                    } else {
                        appContext.startService(intent);
                    }
                    initLatch.countDown();
                }
            }.start();

            new Thread() {
                @Override
                public void run() {
                    checkVersionUpgrade();
                    initLatch.countDown();
                }
            }.start();
            // Runs on the calling thread while the two background threads work in parallel.
            PictorialSdkClient.getInstance().getSdk().init(appContext);
        }
        // Only the main process waits, so init returns there only after both threads have
        // finished. An interrupt ends the wait early, and init then goes on.
        if (mainProcess) {
            try {
                initLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Runs in every process; in the main process it comes after the wait.
        PictorialDataManager.getInstance().clearData();
    }

    /**
     * Returns the name of the process with the given pid, an empty string when that pid is not
     * listed, and null when the list of processes is unavailable.
     */
    private static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfoList) {

                if (info.pid == pid) {
                    return info.processName;
                }
            }
            return "";
        }
        return null;
    }

    private void initAppInfo() {
        AppInfoProvider.getInstance().init();
    }

    private void checkVersionUpgrade() {
        int versionNew = AppUtil.getVersionCode();
        int versionOld = SpUtils.getVersionCode();
        LogUtils.debug("sjh2", "versionOld =  " + versionOld + " version = " + versionNew);
        // Any difference, a downgrade included, stores the new code, but upgraded is set only when
        // SpUtils judges the old code valid. Example: old 12 and new 13 stores 13 and sets
        // upgraded if 12 is valid; equal codes change nothing.
        if (versionNew != versionOld) {
            SpUtils.setVersionCode(versionNew);
            if (SpUtils.isValidVersionCode(versionOld)) {
                upgraded = true;
            }
        }
    }

    /**
     * gain context
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * Returns the same value as getContext; both return null until init has stored a context.
     */
    public static Context getApplicationContext() {
        return appContext;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Example: a first call with mcc 460 differs from the sentinel, so lastMcc becomes 460 and
        // the policy refreshes; a later call with 460 does nothing.
        if(newConfig.mcc != lastMcc) {
            lastMcc = newConfig.mcc;
            AdsSwitchPolicy.getInstance().refresh();
        }
    }
}
