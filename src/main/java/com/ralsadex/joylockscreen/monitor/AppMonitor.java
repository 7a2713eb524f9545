/*
 * Watches which app is in the foreground and reports on the event bus when the user leaves a
 * watched app for another one. Watch requests arrive through onEvent as AppMonitorReceiveMsg,
 * either as a query key resolved to one entry per matching package or as a single component, and
 * all are stored in one map keyed by package name. A background thread waits on that map while it
 * is empty. Otherwise it polls the foreground package every 150 ms, flags watched entries as
 * started when their app comes to the front, and, once another app takes the front, removes the
 * started entries and posts AppMonitorPublishMsg(true). Map changes and the thread's checks hold
 * this object's lock, while wake-ups use the map's own monitor.
 */
package com.ralsadex.joylockscreen.monitor;

import android.Manifest;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Build;

import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.StringUtils;
import com.ralsadex.joylockscreen.utils.SystemUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Extends Binder so AppMonitorService can hand the one shared instance back from onBind.
 */
public class AppMonitor extends Binder implements Subscriber<AppMonitorReceiveMsg> {

    private final int checkIntervalMs = 150; // per 0.15 seconds

    /**
     * Keyed by package name, so a later entry for the same package replaces the earlier one,
     * whether it came from a query or a component. The poll thread also waits on this map while it
     * is empty, and the add methods notify it.
     */
    private HashMap<String, AppMonitorInfo> monitorAppList;

    private Thread monitorThread;
    private boolean monitoring = false;
    /**
     * Package ignored by the poll loop: while it is in the front, entries are neither marked nor
     * removed.
     */
    String launcherPackage;
    /**
     * Volatile so that stop(), called on another thread, is seen by the poll loop.
     */
    private volatile boolean running = true;

    Context context;

    AppMonitor(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        resolveLauncherPackage(context);

        monitorAppList = new HashMap<String, AppMonitorInfo>(3);
        // The thread finds the map empty on its first pass and waits, so it does not poll until
        // the first entry is added.
        startMonitorThread();
        this.context = context;

        // From here on, add and remove requests reach this object through onEvent.
        EventbusCenter.getInstance().register(AppMonitorReceiveMsg.class, this);
    }

    /**
     * Calls the PackageManager's buildRequestPermissionsIntent through reflection to get the
     * intent that requests WRITE_EXTERNAL_STORAGE, and stores the package of the activity that
     * handles it. Any reflection failure is printed and leaves launcherPackage null; then no
     * package is skipped, because equals(null) is false.
     */
    private void resolveLauncherPackage(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            Method method = packageManager.getClass().getMethod(
                    "buildRequestPermissionsIntent", new Class<?>[]{String[].class});
            Object intentObj = method.invoke(packageManager, new java.lang.Object[]{new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}});
            Intent intent = (Intent) intentObj;
            // MATCH_DEFAULT_ONLY keeps only activities in CATEGORY_DEFAULT; if none resolves,
            // launcherPackage stays unset.
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                launcherPackage = resolveInfo.activityInfo.packageName;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one not-yet-started entry, tagged with keyOfQuery, for each package that
     * SystemUtils.queryActivities returns. The whole call is skipped when any entry already
     * carries this key, so repeating an add keeps existing started flags. A null or empty result
     * adds nothing. Example: key "k" resolving to activities in packages P and Q adds two entries,
     * both with query key "k".
     */
    public synchronized void addPackage(String keyOfQuery) {
        if (!isPackageMonitored(keyOfQuery)) {
            List<ResolveInfo> activitiesInPackage = SystemUtils.queryActivities(keyOfQuery);
            if (activitiesInPackage == null || activitiesInPackage.size() == 0) {
                return;
            }

            String pkgName;
            for (ResolveInfo info : activitiesInPackage) {
                pkgName = info.activityInfo.packageName;
                AppMonitorInfo monitorInfo = new AppMonitorInfo(pkgName, keyOfQuery);
                monitorInfo.startMonitor = false;
                monitorAppList.put(pkgName, monitorInfo);
            }

            // notify() must hold the map's monitor, not just this object's lock; it wakes the poll
            // thread if it is waiting on an empty map.
            if (monitorAppList.size() > 0) {
                synchronized (monitorAppList) {
                    monitorAppList.notify();
                }
            }
        }
    }

    /**
     * Adds a single entry for the component under its package name. It is skipped only if the same
     * component is already present.
     */
    public synchronized void addComponent(ComponentName component) {
        if (isComponentMonitored(component)) {
            return;
        }

        AppMonitorInfo monitorInfo = new AppMonitorInfo(component);
        monitorAppList.put(component.getPackageName(), monitorInfo);

        if (monitorAppList.size() > 0) {
            synchronized (monitorAppList) {
                monitorAppList.notify();
            }
        }
    }

    /**
     * Removes every entry whose query key equals keyOfQuery, going through the iterator so the map
     * can shrink during the loop. The thread is not woken; once the map is empty it waits again on
     * its next pass.
     */
    public synchronized void removePackage(String keyOfQuery) {
        if (monitorAppList.size() == 0)
            return;

        String key;
        for (Iterator<String> iter = monitorAppList.keySet().iterator(); iter.hasNext(); ) {
            key = iter.next();
            if (keyOfQuery.equals(monitorAppList.get(key).getQueryKey())) {
                iter.remove();
            }
        }
    }

    /**
     * Same iterator removal as removePackage, but matched on the component; entries added by query
     * key never match.
     */
    public synchronized void removeComponent(ComponentName component) {
        if (monitorAppList.size() == 0 || component == null)
            return;

        String key;
        for (Iterator<String> iter=monitorAppList.keySet().iterator(); iter.hasNext();) {
            key = iter.next();
            if (component.equals(monitorAppList.get(key).getComponent())) {
                iter.remove();
            }
        }
    }

    /**
     * Linear scan over the query keys. Component entries have a null key, so they never count.
     */
    public synchronized boolean isPackageMonitored(String keyOfQuery){
        if (monitorAppList.size() == 0) {
            return false;
        }

        String key;
        for (Iterator<String> iter = monitorAppList.keySet().iterator(); iter.hasNext(); ) {
            key = iter.next();
            if (keyOfQuery.equals(monitorAppList.get(key).getQueryKey())) {
                return true;
            }
        }

        return false;
    }

    public synchronized boolean isComponentMonitored(ComponentName component) {
        if (monitorAppList.size() == 0 || component == null) {
            return false;
        }

        String key;
        for (Iterator<String> iter = monitorAppList.keySet().iterator(); iter.hasNext(); ) {
            key = iter.next();
            // package entries carry no component
            if (component.equals(monitorAppList.get(key).getComponent())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each pass runs in this order: wait while the map is empty, read the foreground package, mark
     * or consume entries under the object lock, post the event outside the lock, then sleep.
     */
    private void startMonitorThread() {
        monitorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String currentApp;

                while (running) {
                    LogUtils.debug("AppMonitor", "run() monitorAppList.size() = "+monitorAppList.size());
                    // The emptiness check and the wait share the map's monitor with the add
                    // methods' notify, so a notify cannot slip in between them. The thread waits
                    // at most once per pass: after a notify or an interrupt it goes on to poll
                    // even if the map has emptied again.
                    synchronized (monitorAppList) {
                        if (monitorAppList.size() == 0) {
                            try {
                                monitorAppList.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    currentApp = getCurrentApp();
                    LogUtils.debug("AppMonitor", "currentApp: "+currentApp);

                    boolean consumed = false;
                    // A null result, such as an empty usage-stats query, or the skipped package
                    // leaves all entries as they are.
                    if (currentApp != null && !currentApp.equals(launcherPackage)) {
                        // Holds the same lock as the add and remove methods, so the map does not
                        // change while it is checked and iterated.
                        synchronized (AppMonitor.this) {
                        // Example: P and Q share key "k". P in front flags both P and Q. Later, R
                        // in front removes P and Q and returns true.
                        if (monitorAppList.containsKey(currentApp)) {
                            AppMonitorInfo monitorInfo = monitorAppList.get(currentApp);
                            monitorInfo.startMonitor = true;

                            String keyOfQueryNeedMonitored = monitorInfo.getQueryKey();
                            markStarted(keyOfQueryNeedMonitored);
                        } else {
                            consumed = consumeStartedApps();
                        }
                        }
                    }
                    // The event is posted after the lock is released, so subscribers run without
                    // holding the monitor.
                    if (consumed) {
                        LogUtils.debug("AppMonitor", "AppMonitorPublishMsg(true)");
                        EventbusCenter.getInstance().post(new AppMonitorPublishMsg(true));
                    }
                    try {
                        // An interrupt from stop() cuts the sleep short, and the loop then sees
                        // running is false.
                        Thread.currentThread().sleep(checkIntervalMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        monitorThread.start();
    }

    private String getCurrentApp() {
        String currentApp = null;

        // Both branches return a package or process name, or null when none is found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // The window is 1000 * 1000 ms, i.e. 1,000,000 ms (about 16.7 minutes), back from now.
            // The result is empty when the app lacks usage access, which leaves currentApp null.
            List<UsageStats> usageStats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
            if (usageStats != null && usageStats.size() > 0) {
                // The TreeMap sorts by last-used time, so lastKey() is the most recently used
                // package. Entries with equal times keep only the last one put.
                SortedMap<Long, UsageStats> usageStatsMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats1 : usageStats) {
                    usageStatsMap.put(usageStats1.getLastTimeUsed(), usageStats1);
                }

                if (usageStatsMap != null && !usageStatsMap.isEmpty()) {
                    currentApp = usageStatsMap.get(usageStatsMap.lastKey()).getPackageName();
                }
            }
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Takes the first entry of the running-process list and uses its process name as the
            // current app.
            ActivityManager.RunningAppProcessInfo processInfo = am.getRunningAppProcesses().get(0);
            currentApp = processInfo.processName;
        }

        return currentApp;
    }

    public void setMonitoring(boolean isMonitoring) {
        monitoring = isMonitoring;
    }

    /**
     * After this the loop ends and the thread is not restarted. interrupt() wakes it from either
     * the wait or the sleep.
     */
    public void stop() {
        running = false;
        monitorThread.interrupt();
    }

    /**
     *
     * @return whether any started app was removed from the monitored list.
     */
    private boolean consumeStartedApps() {
        boolean isNoMonitoredAppIsConsumed = false;
        AppMonitorInfo info;
        // Removes every entry flagged started; entries not yet started stay. Example: P(started),
        // Q(started), R(not) leaves only R and returns true.
        for(Iterator<Map.Entry<String, AppMonitorInfo>> iter=monitorAppList.entrySet().iterator();iter.hasNext();) {
            info = iter.next().getValue();
            LogUtils.debug("AppMonitor", "info.pkgName: "+info.getPkgName()+"  info.isStartMonitor: "+info.startMonitor);
            if(info.startMonitor) {
                isNoMonitoredAppIsConsumed = true;
                iter.remove();
            }
        }

        return isNoMonitoredAppIsConsumed;
    }

    /**
     * Flags every entry that shares the key, so all packages found by one query count as started
     * together. A blank key returns early.
     */
    private void markStarted(String keyOfQuery) {
        if(StringUtils.isBlank(keyOfQuery)) {
            return;
        }

        AppMonitorInfo value;
        for (Map.Entry<String,AppMonitorInfo> entry : monitorAppList.entrySet()) {
            value = entry.getValue();
            if (keyOfQuery.equals(value.getQueryKey())) {
                value.startMonitor = true;
            }
        }
    }

    /**
     * A component takes precedence over packageName. A null message or a blank package name with
     * no component changes nothing.
     */
    @Override
    public void onEvent(AppMonitorReceiveMsg msg) {
        if(msg != null) {
            if(msg.add) {
                if(msg.component != null) {
                    addComponent(msg.component);
                } else if(!StringUtils.isBlank(msg.packageName)) {
                    addPackage(msg.packageName);
                }
            } else {
                if(msg.component != null) {
                    removeComponent(msg.component);
                } else if(!StringUtils.isBlank(msg.packageName)) {
                    removePackage(msg.packageName);
                }
            }
            LogUtils.debug("AppMonitor", "onEvent monitorAppList.size =  " + monitorAppList.size());
        }
    }
}
