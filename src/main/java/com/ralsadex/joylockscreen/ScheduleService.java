/*
 * Keeps LockService alive from a JobService. onStartCommand schedules a job that needs charging,
 * and onStopJob schedules it again. Screen on/off broadcasts and each job run check
 * ActivityManager for LockService by class name. If it is absent, the "daemon" action is resolved
 * to an explicit intent and started, with startForegroundService on API 26+.
 */
package com.ralsadex.joylockscreen;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.ralsadex.joylockscreen.utils.LogUtils;

import java.util.List;

public class ScheduleService extends JobService {
    /**
     * Scheduling with the same fixed id replaces any pending job with that id, so repeated
     * scheduleJob calls leave a single job.
     */
    private int jobId = 1549;

    @Override
    public void onCreate() {
        super.onCreate();
        // Screen on/off broadcasts reach only receivers registered in code, so the receiver lives
        // as long as this service instance.
        registerScreenReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug("wh", "====ScheduleService");
        scheduleJob(buildJobInfo());
        return START_STICKY;
    }

    private void registerScreenReceiver() {
        //广播
        screenReceiver = new ScreenStateBroadcastReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(screenReceiver, filter);
    }


    private ScreenStateBroadcastReceiver screenReceiver;

    /**
     * Does the same running-check and start as onStartJob, but without finishing a job.
     */
    private void ensureLockServiceRunning(Context context) {
        // Matches by full class name, so this string must equal LockService's fully qualified
        // name.
        if (!isServiceRunning(this, "com.ralsadex.joylockscreen.LockService")) {
            Intent intent = new Intent();
            intent.setAction("com.ralsadex.joylockscreen.daemon");
            // Returns null unless exactly one service handles the daemon action; in that case
            // nothing is started.
            Intent newIntent = resolveServiceIntent(context, intent);
            if (newIntent != null) {
                Intent service = new Intent(newIntent);
                // From API 26, background apps must use startForegroundService, and LockService
                // answers it by calling startForeground in onCreate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(service);
                } else {
                    context.startService(service);
                }
            }
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        boolean isStart = isServiceRunning(this, "com.ralsadex.joylockscreen.LockService");
        LogUtils.debug("wh", "====onStartJob");
        if (!isStart) {
            Intent intent = new Intent();
            intent.setAction("com.ralsadex.joylockscreen.daemon");
            Intent newIntent = resolveServiceIntent(this, intent);
            if (newIntent != null) {
                Intent data = new Intent(newIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(data);
                } else {
                    startService(data);
                }
            }

            // This runs only when LockService was not running. On API 24+ it asks for a reschedule
            // under the linear 30 s backoff; below that, the periodic job repeats on its own. When
            // LockService is already running, jobFinished is not called, so the job stays active
            // until onStopJob reschedules it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                jobFinished(params, true);
            } else {
                jobFinished(params, false);
            }
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        scheduleJob(buildJobInfo());
        return true;
    }

    public void scheduleJob(JobInfo t) {
        JobScheduler tm = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        tm.schedule(t);
    }

    /**
     * On API 24+ it builds a one-shot job due between 1 h (3600000 ms) and 1 h 15 min (4500000 ms)
     * from now. Below API 24 it builds a periodic hourly job. Either way the job needs charging,
     * any network state and no idle state, and it persists across reboots.
     */
    public JobInfo buildJobInfo() {
        JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(this, ScheduleService.class));
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
        builder.setPersisted(true);
        builder.setRequiresCharging(true);
        builder.setRequiresDeviceIdle(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMinimumLatency(3600000);
            builder.setOverrideDeadline(3600000 + 900000);
            builder.setBackoffCriteria(30000, JobInfo.BACKOFF_POLICY_LINEAR);
        } else {
            builder.setPeriodic(3600000);
        }
        return builder.build();
    }

    /**
     * From API 21, startService rejects implicit intents, so the action intent is copied and given
     * the component of the single matching service. Zero matches or several matches give null.
     */
    private static Intent resolveServiceIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        Intent newIntent = new Intent(implicitIntent);
        newIntent.setComponent(component);
        return newIntent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
        // the exception is caught and printed.
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ScreenStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                LogUtils.debug("wh", "====ScheduleService  ACTION_SCREEN_OFF");
                ensureLockServiceRunning(context);
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                LogUtils.debug("wh", "====ScheduleService  ACTION_SCREEN_ON");
                ensureLockServiceRunning(context);
            }
        }
    }

    /**
     * Scans at most 100 running services for an exact class-name match; an empty list returns
     * false at once. From API 26, getRunningServices lists only the caller's own services.
     */
    public boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

}
