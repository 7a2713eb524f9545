/*
 * Handles taps on reminder notifications. Each start intent carries an applyType that picks the
 * screen to open, a notificationId and an isAutoCancel flag. Several branches open a system
 * settings page and then schedule an in-app guide on a Handler 200 ms later, so the guide starts
 * after the settings page. After the branch, the notification with that id and the tag
 * lockscreensdk is cancelled unless isAutoCancel is false. Branches 1 and 6 also pass the same id
 * to PermissionNotification.postSilentNotification.
 */
package com.ralsadex.joylockscreen.permissionapply;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ralsadex.joylockscreen.IUnlockResultCallBack;
import com.ralsadex.joylockscreen.LockManager;
import com.ralsadex.joylockscreen.LockScreenFacade;
import com.ralsadex.joylockscreen.settings.activity.ApplicationUseGuideActivity;
import com.ralsadex.joylockscreen.settings.activity.ChargeGuideActivity;
import com.ralsadex.joylockscreen.settings.activity.LockScreenGuideActivity;
import com.ralsadex.joylockscreen.settings.activity.OverlayGuideActivity;
import com.ralsadex.joylockscreen.settings.activity.PasswordChooseActivity;
import com.ralsadex.joylockscreen.settings.activity.WeatherLockGuideActivity;
import com.ralsadex.joylockscreen.settings.passwordViews.NotificationGuideActivity;
import com.ralsadex.joylockscreen.utils.LockScreenBIUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SystemUtils;

public class OpenLockSwitchService extends Service {
    /**
     * Binding is not supported: returning null means the service is used only through start
     * intents.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.warn("OpenLockSwitchService", "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        LogUtils.warn("OpenLockSwitchService", "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent, or one without extras, goes straight to the base class, so nothing opens
        // and no notification is cancelled.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Bundle.getInt returns 0 for a missing key. An intent without applyType therefore takes
        // the weather guide branch, and a missing id targets notification id 0.
        final int type = extras.getInt("applyType");
        final int notificationId = extras.getInt("notificationId");

        // Defaults to true, so a caller must pass false explicitly to keep the notification after
        // the tap.
        final boolean isAutoCancel = extras.getBoolean("isAutoCancel", true);
        LogUtils.warn("OpenLockSwitchService", "onStartCommand: type:" + type);
        switch (type) {
            // Type 0 opens the weather lock guide in a fresh task, with whereFrom set to 1.
            case 0:
                Intent intent_weather = new Intent(getApplicationContext(), WeatherLockGuideActivity.class);
                intent_weather.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent_weather.putExtra("whereFrom", 1);
                startActivity(intent_weather);
                break;
            case 1:
                // Type 1 opens the charge guide only after LockManager reports a successful
                // unlock. The failure and cancel callbacks do nothing, so no screen opens in those
                // cases.
                LockManager.getInstance().unlock(new IUnlockResultCallBack() {
                    @Override
                    public void onUnlockSuccess() {
                        Intent intent = new Intent(getApplicationContext(),
                                ChargeGuideActivity.class);
                        intent.putExtra("isFromNotification", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("whereFrom", 1);
                        startActivity(intent);
                        PermissionNotification.postSilentNotification(getApplicationContext(), notificationId);
                    }

                    @Override
                    public void onUnlockFailed() {

                    }

                    @Override
                    public void onUnlockCancelled() {

                    }
                });
                break;
            case 2:
                // Type 2 opens the usage access settings page by its action string. If that start
                // throws, the guide is never scheduled, because the Handler setup sits inside the
                // same try.
                Intent intentUsage = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                intentUsage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intentUsage);
                    Runnable runnable = new Runnable() {
                        public void run() {
                            try {
                                Intent intent = new Intent(getApplicationContext(),
                                        ApplicationUseGuideActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // The Handler binds to the calling thread's looper, which for onStartCommand
                    // is the main thread. The guide runnable runs there 200 ms later, after the
                    // settings page has already been asked to start.
                    Handler refreshVpnRetry = new Handler();
                    refreshVpnRetry.postDelayed(runnable, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    // Type 3 opens notification listener settings through SystemUtils, followed by
                    // the notification guide after the same 200 ms delay.
                    SystemUtils.startNotificationListenerSettings(getApplication());
                    Runnable runnable = new Runnable() {
                        public void run() {
                            try {
                                Intent intent = new Intent(getApplicationContext(),
                                        NotificationGuideActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    Handler refreshVpnRetry = new Handler();
                    refreshVpnRetry.postDelayed(runnable, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                // Type 4 scopes the overlay permission page to this app through a package: URI
                // built from getPackageName().
                Intent intentOverlays = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                intentOverlays.setData(Uri.parse("package:" + this.getPackageName()));
                intentOverlays.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intentOverlays);
                    Runnable runnable = new Runnable() {
                        public void run() {
                            try {
                                Intent intent = new Intent(getApplicationContext(), OverlayGuideActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    Handler refreshVpnRetry = new Handler();
                    refreshVpnRetry.postDelayed(runnable, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                // The password reminder is shown only while no password is set, so the choice
                // of password opens, as from the settings screen.
                Intent intentPassword = new Intent(getApplicationContext(), PasswordChooseActivity.class);
                intentPassword.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentPassword);
                break;
            // Unknown values only reach the cancel below.
            case 6:
                try {
                    // The report is sent before settings open. On any failure in this block the
                    // reminder is posted again as a silent notification.
                    LockScreenBIUtil.getInstance().report("3", "7", System.currentTimeMillis(), "");
                    SystemUtils.openLockSettings(getApplicationContext());
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent lockScreenGuideIntent =
                                        new Intent(getApplicationContext(),
                                                LockScreenGuideActivity.class);
                                lockScreenGuideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(lockScreenGuideIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This call sits outside the inner try, so the silent notification is
                            // posted even when the guide fails to start.
                            PermissionNotification.postSilentNotification(getApplicationContext(), notificationId);
                        }
                    };
                    Handler refreshVpnRetry = new Handler();
                    refreshVpnRetry.postDelayed(runnable, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Posted after the cancel below has run, as on the success path.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            PermissionNotification.postSilentNotification(getApplicationContext(), notificationId);
                        }
                    });
                }
                break;
            case 7:
                // Type 7 turns the lock on through LockScreenFacade first, so the lock activity
                // started next runs with the lock already enabled.
                LockScreenFacade.getInstance().setLockEnabled(true);
                LockScreenFacade.getInstance().startLockActivityWithFlags(getApplicationContext(), Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            default:
                break;
        }
        // Runs for every applyType, including unknown ones. The delayed runnables scheduled above
        // run only after this cancel.
        if (isAutoCancel) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The tag and id must match those used when the notification was posted; otherwise
            // this cancel removes nothing.
            notificationManager.cancel("lockscreensdk", notificationId);
        }

        // Every path that reaches here returns the base class's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
