/*
 * Keeps a long-lived service that turns system broadcasts into LockManager calls and statistics
 * events. On API 26+ it enters the foreground as soon as it is created. The first start command
 * registers several things: a screen, alarm and phone receiver, a permission-guarded unlock
 * receiver, a close-system-dialogs receiver, a time and configuration receiver, and a call-state
 * listener. The started flag keeps later start commands from registering any of these again.
 * Screen-on also runs the launcher-permission check, which may start a background HandlerThread
 * that launches a permission activity. onDestroy undoes each registration and stops that thread.
 */
package com.ralsadex.joylockscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.config.ServerConfigManager;
import com.ralsadex.joylockscreen.notification.eventbusinfo.ScreenChangeInfo;
import com.ralsadex.joylockscreen.settings.activity.StartOpenPermsionActivity;
import com.ralsadex.joylockscreen.settings.activity.StartPermsionActivity;
import com.ralsadex.joylockscreen.statistics.StatisticsUtils;
import com.ralsadex.joylockscreen.system.CloseSystemBroadcast;
import com.ralsadex.joylockscreen.system.ICloseSystem;
import com.ralsadex.joylockscreen.tracker.TrackerInfoUtils;
import com.ralsadex.joylockscreen.utils.AppUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.utils.SystemUtils;
import com.ralsadex.joylockscreen.view.IBatteryState;
import com.ralsadex.joylockscreen.view.viewupdate.PromptInfo;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LockService extends Service implements ICloseSystem {
    /**
     * The unlock action leads to an unlock call only when its "packageName" extra is one of these
     * entries; Arrays.asList gives a fixed-size list backed by the array.
     */
    private static String[] unlockWhitelistArray = {"com.ralsadex.live",  "com.jrdcom.filemanager"};
    private static List<String> unlockWhitelist = Arrays.asList(unlockWhitelistArray);
    private CloseSystemBroadcast closeSystemReceiver;
    /**
     * Set by the first onStartCommand and never cleared, so the registrations below run once per
     * service instance; a service recreated after START_STICKY starts with it false again.
     */
    private boolean started;
    private TimeChangeBroadcastReceiver timeChangeReceiver;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * permissionThread and permissionHandler are created together by startPermissionLoop and
     * cleared together by stopPermissionLoop; checkPermissionsDelayed posts to permissionHandler,
     * so it needs startPermissionLoop to have run first.
     */
    private HandlerThread permissionThread;
    private Handler permissionHandler;

    private int requestTimes = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 26+ this calls startForeground, which a service launched with
        // startForegroundService (as ScheduleService does) must do shortly after starting or the
        // system stops it.
        registerRequiredServiceBuildVersionGreaterThanOREqualToO();
    }

    private ScreenStateBroadcastReceiver screenReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug("wh", " onStartCommand -- intent:" + intent);
        // The intent is null when the system recreates this START_STICKY service after killing it.
        if (null != intent) {
            LogUtils.debug("flying", " onStartCommand -- intent.action:" + intent.getAction());
        }
        if (!started) {
            LogUtils.debug("wh", " isStart -- reStart:");
            started = true;
            screenReceiver = new ScreenStateBroadcastReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            //闹钟
            filter.addAction("com.android.deskclock.ALARM_ALERT");
            filter.addAction("com.android.deskclock.ALARM_DONE");
            filter.addAction("com.android.deskclock.START_ALARM");
            //电话状态
            filter.addAction("android.intent.action.PHONE_STATE");
            // The highest priority places this receiver first among the ordered-broadcast
            // receivers of these actions.
            filter.setPriority(Integer.MAX_VALUE);
            // The same receiver object also gets the unlock filter below; onReceive tells the
            // sources apart by action.
            registerReceiver(screenReceiver, filter);
            // Only a sender that holds the unlock permission reaches the unlock action.
            registerReceiver(screenReceiver, new IntentFilter("com.ralsadex.joylockscreen.action.unlock"),
                    "com.ralsadex.joylockscreen.permission.UNLOCK", null);

            closeSystemReceiver = new CloseSystemBroadcast();
            IntentFilter closeSystem = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(closeSystemReceiver, closeSystem);
            // The listener is set right after registration; both this call and broadcast delivery
            // run on the main thread, so no dialog-close broadcast can arrive before it is set.
            closeSystemReceiver.setListener(this);

            timeChangeReceiver = new TimeChangeBroadcastReceiver();
            IntentFilter timeFilter = new IntentFilter();
            timeFilter.addAction(Intent.ACTION_TIME_TICK);
            timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
            timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            timeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
            timeFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            // TIME_TICK is delivered only to receivers registered in code, which is why these
            // actions are registered here.
            registerReceiver(timeChangeReceiver, timeFilter);

             telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
             // Call state drives LockManager flag 4: ringing adds it, idle removes it, and
             // off-hook leaves it as it was. So after ringing, answering and hanging up, the flag
             // stays set for the whole call and is cleared at idle.
             phoneStateListener = new PhoneStateListener(){
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    super.onCallStateChanged(state, phoneNumber);

                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            Log.d("log_main:", "CALL_STATE_IDLE");
                            LockManager.getInstance().removeFlag(4);
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            Log.d("log_main", "CALL_STATE_RINGING");
                            LockManager.getInstance().addFlag(4);
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            break;
                    }
                }
            };
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent.
        return START_STICKY;
    }

    /**
     * Repeat calls reuse the running thread and handler, so only one background looper exists at a
     * time.
     */
    private void startPermissionLoop() {
        if (permissionThread == null) {
            permissionThread = new HandlerThread("startLoopRequestPermission");
            permissionThread.start();
            permissionHandler = new Handler(permissionThread.getLooper());
        }

    }

    /**
     * Both fields are nulled, so the next startPermissionLoop builds a fresh thread and handler;
     * removing callbacks drops a pending check that has not run yet.
     */
    private void stopPermissionLoop() {
        if (permissionThread != null) {
            permissionThread.quit();
            permissionThread = null;
        }
        if (permissionHandler != null) {
            permissionHandler.removeCallbacksAndMessages(null);
            permissionHandler = null;
        }
    }

    /**
     * The check runs on permissionThread, so the stop is posted to the main looper, where
     * showLauncherDialogIfNeeded and onDestroy also change these fields.
     */
    private void stopPermissionLoopOnMainThread() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                stopPermissionLoop();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (telephonyManager != null && phoneStateListener != null) {
            // LISTEN_NONE stops the call-state callbacks registered in onStartCommand.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (screenReceiver != null) {
            // One unregisterReceiver call removes both filters registered for screenReceiver.
            unregisterReceiver(screenReceiver);
        }
        if (closeSystemReceiver != null) {
            unregisterReceiver(closeSystemReceiver);
        }
        if (timeChangeReceiver != null) {
            unregisterReceiver(timeChangeReceiver);
            timeChangeReceiver = null;
        }

        stopPermissionLoop();

        SystemUtils.doNothing();
        LogUtils.error("LockService onDestroy");
    }

    private List<String> mMissingPermissions;

    /**
     * Posts one check with zero delay on permissionThread. If Joy is disabled, it records the time
     * and launches the open-permission screen. If Joy is enabled but overlays are not allowed, it
     * records the time and launches the permission screen. Either case then stops the loop. When
     * both conditions are met, nothing is launched and the thread stays alive until the next
     * stopPermissionLoop.
     */
    private void checkPermissionsDelayed(final Context context) {
        requestTimes = 0;
        mMissingPermissions = SystemUtils.getLauncherPackages(context);
        permissionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug("wh", "===========mRequestTimes " + requestTimes);
                boolean canDrawOverlays = SystemUtils.canDrawOverlays(context);
                boolean isJoyEnabled = SpUtils.isJoyEnabled(context);
                if (!isJoyEnabled) {
                    SpUtils.setPermissionAnotherDay(System.currentTimeMillis());
                    launchOpenPermissionActivity(context);
                    stopPermissionLoopOnMainThread();
                }
                // The isJoyEnabled test makes this case exclusive of the one above, so one check
                // never launches both screens.
                if (isJoyEnabled && !canDrawOverlays) {
                    SpUtils.setPermissionAnotherDay(System.currentTimeMillis());
                    launchPermissionActivity(context);
                    stopPermissionLoopOnMainThread();
                }
            }
        }, 0);

    }

    /**
     * Does nothing unless the master Joy switch is on. The check starts only when the server
     * switch "launcher_dialog_switch" is on, a new notification day has begun, and a permission is
     * still missing. In every other case the loop is stopped. isHasUsage is only logged and does
     * not affect the decision.
     */
    private void showLauncherDialogIfNeeded(final Context context) {
        boolean isEnableJoy = SpUtils.isEnableMasterJoy(context);
        if (isEnableJoy) {
            boolean isOtherDay = AppUtil.isNewDayForNotification();
            boolean isHasUsage = SystemUtils.hasUsageAccess(context);
            boolean isHasOverLay = SystemUtils.canDrawOverlays(context);
            boolean isEnableJoyMaster = SpUtils.isJoyEnabled(context);
            boolean isShowLauncherDialog =  ServerConfigManager.getInstance().getBooleanConfig("launcher_dialog_switch");
            boolean hasAllPermission = false;
            // hasAllPermission ends up true only when overlays are allowed and Joy is enabled.
            if (isHasOverLay) {
                if (isEnableJoyMaster) {
                    hasAllPermission = true;
                }
            }
            LogUtils.debug("wh", "==========isHasUsage =" + isHasUsage);
            LogUtils.debug("wh", "==========hasAllPermission =" + hasAllPermission);
            LogUtils.debug("wh", "===========AppUtil.isOtherDay() =" + isOtherDay);
            LogUtils.debug("wh", "===========isShowLauncherDialog =" + isShowLauncherDialog);
            if (isShowLauncherDialog && isOtherDay && !hasAllPermission) {
                startPermissionLoop();
                checkPermissionsDelayed(context);
            } else {
                stopPermissionLoop();
            }


        }
    }

    /**
     * Launches the permission screen at most three times across runs. For example, a stored count
     * of 2 launches and stores 3, and later calls fail the times < 3 test. The count is stored
     * after startActivity, so a throwing launch does not use up a try.
     */
    private void launchPermissionActivity(Context context) {
        int times = SpUtils.getStartPermissionTimes();
        LogUtils.debug("wh", "===========times  "+times);
        if (times < 3) {
            times++;
            Intent intent = new Intent(context, StartPermsionActivity.class);
            // NEW_TASK is required to start an activity from a non-activity context such as this
            // service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(intent);
            SpUtils.setStartPermissionTimes(times);
        }
    }

    /**
     * Same three-launch limit as launchPermissionActivity, kept in a separate stored counter for
     * the open-permission screen.
     */
    private void launchOpenPermissionActivity(Context context) {
        int times = SpUtils.getOpenPermissionTimes();
        LogUtils.debug("wh", "===========times  "+times);
        if (times < 3) {
            times++;
            Intent intent = new Intent(context, StartOpenPermsionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(intent);
            SpUtils.setOpenPermissionTimes(times);
        }
    }

    @Override
    public void onSystemDialogClosed() {
        LockManager.getInstance().refreshLockView();
        LogUtils.error("onCloseSystem");
    }

    public class ScreenStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Called only so the ScreenManager singleton exists, built from this service's
            // application context; the returned instance is not used.
            ScreenManager.getInstance(LockService.this);
            LogUtils.debug("flying", "action = " + action + " intent = " + intent);
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                LogUtils.debug("flying", " Intent.ACTION_SCREEN_OFF "
                        + "-- TrackerInfoUtils.isNeedToShowScreen():" + TrackerInfoUtils.isTrackerUnavailable());
                // Screen-off posts ScreenChangeInfo(true) and passes false to setPaused; screen-on
                // below does the opposite with true for both calls' counterparts.
                EventbusCenter.getInstance().post(new ScreenChangeInfo(true));
                SystemUtils.checkOverlayPermission();
                if (SpUtils.isEnableJoy(LockApplication.getContext())) {}
                LockManager.getInstance().setPaused(false);

                if (SpUtils.isEnableJoy(LockApplication.getContext())) {
                    // Statistics are sent only while Joy is enabled: the interval report and
                    // onPause here, onResume and screen-on events in the screen-on branch.
                    StatisticsUtils.reportInterval(context);
                    StatisticsWrapper.getInstance().onPause(null);
                }
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // When the tracker is unavailable, the upgraded flag is cleared and
                // LockManager.markDismissed runs before the rest of the screen-on handling.
                if (TrackerInfoUtils.isTrackerUnavailable()) {
                    LogUtils.debug("flying", "showLockScreen -- 2");
                    LogUtils.debug("flying", " needShowScreen "
                            + "-- LockApplication.isVersionUpdateState: " + LockApplication.upgraded);
                    if (!LockApplication.upgraded) {}
                    LockApplication.upgraded = false;
                    LockManager.getInstance().markDismissed();
                }

                LockManager.getInstance().setPaused(true);
                EventbusCenter.getInstance().post(new PromptInfo(true, ""));
                EventbusCenter.getInstance().post(new ScreenChangeInfo(false));

                if (SpUtils.isEnableJoy(LockApplication.getContext())) {
                    StatisticsWrapper.getInstance().onResume(null);
                    StatisticsWrapper.getInstance().onEvent(null, ReportData.KEY_EVENT_SCREENON);
                    // The hour bucket covers one hour of the day, so 9 gives "9-10" and 23 gives
                    // "23-24".
                    int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    StatisticsWrapper.getInstance().onEvent(null, ReportData.TIME_PERIOD_SCREEN_ON,
                            String.valueOf(currentHour) + "-" + String.valueOf(currentHour + 1));

                    // While charging, screen-on also reports the charge events along with app
                    // version, SIM country and current time.
                    if (LockManager.getInstance().getBatteryUpdater().getBatteryStatus() ==
                            IBatteryState.BatteryStatus.BATTERY_STATUS_CHARGING) {
                        StatisticsWrapper.getInstance().onEvent(null, ReportData.CHANGE_WITH_SCREEN_ON);
                        StatisticsWrapper.getInstance().onEvent(null, ReportData.TIME_PERIOD_CHARGE_WITH_SCREEN_ON,
                                String.valueOf(currentHour) + "-" + String.valueOf(currentHour + 1));

                        HashMap<String, String> otherTrackerMap = new HashMap<>();
                        otherTrackerMap.put("appVersion", AppUtil.getVersionName());
                        otherTrackerMap.put("Country", AppUtil.getSimCountryIso3());
                        otherTrackerMap.put("currentTime", AppUtil.formatDateTime(new Date(System.currentTimeMillis())));
                        StatisticsWrapper.getInstance().onEvent(null, ReportData.CHARGE_AD_FUNCTION_SHOW_TIMES, otherTrackerMap);
                    }
                    StatisticsUtils.markStart(context);
                }
                // Runs on every screen-on, whether or not Joy is enabled; the gating happens
                // inside.
                showLauncherDialogIfNeeded(context);
            } else if (action.equals("com.android.deskclock.ALARM_ALERT")) {
                // Alarm alert adds LockManager flag 2 and alarm done removes it, in the same way
                // call state drives flag 4.
                LockManager.getInstance().addFlag(2);
            } else if (action.equals("com.android.deskclock.ALARM_DONE")) {
                LockManager.getInstance().removeFlag(2);
            } else if(action.equals("com.ralsadex.joylockscreen.action.unlock")) {
                final String packageName = intent.getStringExtra("packageName");
                LogUtils.debug("0807", " packageName :" + packageName);
                // A null or unlisted packageName is ignored. Of the three callback outcomes,
                // success reports THIRD_UNLOCK_SUCCESS, while failure and cancellation both report
                // THIRD_UNLOCK_FAIL.
                if (null != packageName && unlockWhitelist.contains(packageName)) {
                    LockManager.getInstance().unlock(new IUnlockResultCallBack() {
                        @Override
                        public void onUnlockSuccess() {
                            StatisticsWrapper.getInstance().onEvent(null, ReportData.THIRD_UNLOCK_SUCCESS);
                        }

                        @Override
                        public void onUnlockFailed() {
                            StatisticsWrapper.getInstance().onEvent(null, ReportData.THIRD_UNLOCK_FAIL);
                        }

                        @Override
                        public void onUnlockCancelled() {
                            StatisticsWrapper.getInstance().onEvent(null, ReportData.THIRD_UNLOCK_FAIL);
                        }
                    });
                }
            }
        }
    }

    // for release api>=26 start
    private void registerRequiredServiceBuildVersionGreaterThanOREqualToO() {
        // Notification channels exist only on API 26+, and the channel must be created before a
        // notification is posted on it for startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "weather_channel_lock";
            int notificationId = 333;
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ONE_ID, "weatherLockScreen",
                    NotificationManager.IMPORTANCE_HIGH
            );
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(LockService.this, CHANNEL_ONE_ID).build();
            // startForeground needs a non-zero notification id; the notification is built with no
            // content beyond its channel.
            startForeground(notificationId, notification);
        }
    }
    // for release api>=26 end
}
