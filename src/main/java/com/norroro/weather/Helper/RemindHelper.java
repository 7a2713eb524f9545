/*
 * Decides whether to show one of three nudge popups, for weather alerts, daily forecasts and the
 * lock screen, and keeps a counter and timestamp for each in SharePreferenceUtils. showRemind
 * tries them in that order and stops at the first one shown. Dismissing the alert popup offers the
 * forecast one, and dismissing that offers the lock screen one, so one visit can walk the whole
 * chain. A popup is skipped once its feature is on or after five showings. Otherwise it waits
 * until now passes RemindUtils.addRemindOffset of its last time and step.
 */
package com.norroro.weather.Helper;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.norroro.weather.pop.PopAlertRemind;
import com.norroro.weather.pop.PopForcastRemind;
import com.norroro.weather.pop.PopLockScreenGuide2;
import com.norroro.weather.util.AlertHelper;
import com.norroro.weather.util.RemindUtils;
import com.bravatro.Utils.SharePreferenceUtils;
import com.ralsadex.joylockscreen.LockScreenFacade;

/**
 * 提醒弹窗助手
 */
public class RemindHelper {
    /**
     * Eager single instance, also reached through getInstance from the dismiss listeners below.
     */
    private static final RemindHelper instance = new RemindHelper();

    public static RemindHelper getInstance() {
        return instance;
    }

    private RemindHelper() {
    }

    public void setAlertStep(Context context, int step) {
        SharePreferenceUtils.getInstance().putDataInt(
            context, "key_alert_remind_step", step);
    }

    /**
     * Steps count how many times each popup has been shown; a missing key reads as 0.
     */
    private int getAlertStep(Context context) {
        return getPrefInt(context, "key_alert_remind_step");
    }

    public void setForcastStep(Context context, int step) {
        SharePreferenceUtils.getInstance().putDataInt(
            context, "key_forcast_remind_step", step);
    }

    private int getForcastStep(Context context) {
        return getPrefInt(context, "key_forcast_remind_step");
    }

    /**
     * A default of 0L stands for never shown.
     */
    private long getForcastLastTime(Context context) {
        return SharePreferenceUtils.getInstance().getCityLong(
            context, "key_forcast_remind_last_time", 0L);
    }

    private void setForcastLastTime(Context context, long time) {
        SharePreferenceUtils.getInstance().putCityLong(
            context, "key_forcast_remind_last_time", time);
    }

    private void setAlertLastTime(Context context, long time) {
        SharePreferenceUtils.getInstance().putCityLong(
            context, "key_alert_remind_last_time", time);
    }

    private long getAlertLastTime(Context context) {
        return SharePreferenceUtils.getInstance().getCityLong(
            context, "key_alert_remind_last_time", 0L);
    }

    public void setLockscreenStep(Context context, int step) {
        SharePreferenceUtils.getInstance().putDataInt(
            context, "key_lockscreen_remind_step", step);
    }

    private int getLockscreenStep(Context context) {
        return getPrefInt(context, "key_lockscreen_remind_step");
    }

    private long getLockscreenLastTime(Context context) {
        return SharePreferenceUtils.getInstance().getCityLong(
            context, "key_lockscreen_remind_last_time", 0L);
    }

    private void setLockscreenLastTime(Context context, long time) {
        SharePreferenceUtils.getInstance().putCityLong(
            context, "key_lockscreen_remind_last_time", time);
    }

    /**
     * 172800000 ms is 48 hours; with no stored time, the default 0 makes this return true.
     */
    boolean isAlert48hPassed(Context context) {
        long lastAlertTime = SharePreferenceUtils.getInstance().getCityLong(
            context, "key_alert_48h", 0L);
        return System.currentTimeMillis() - lastAlertTime > 172800000L;
    }

    public void setForcast3Times(Context context, int times) {
        SharePreferenceUtils.getInstance().putDataInt(
            context, "key_forcast_3times", times);
    }

    public void resetForcast3Times(Context context) {
        SharePreferenceUtils.getInstance().putDataInt(
            context, "key_forcast_3times", 0);
    }

    public int getForcast3Times(Context context) {
        return SharePreferenceUtils.getInstance().getDataInt(
            context, "key_forcast_3times", 0);
    }

    public static int getPrefInt(Context context, String key) {
        return SharePreferenceUtils.getInstance().getDataInt(context, key, 0);
    }

    public boolean showAlertRemind(final Activity activity, View entryView) {
        // Returns false without touching stored state when alerts are already enabled.
        if (AlertHelper.getInstance().isAlertEnabled(activity)) return false;
        int alertRemindStep = getAlertStep(activity);
        boolean isPassed = isAlert48hPassed(activity);
        // Steps 0 through 4 may show; after the fifth showing the step reaches 5, and from then on
        // this always returns false.
        if (alertRemindStep >= 5 || !isPassed) return false;
        long limitTime = RemindUtils.addRemindOffset(getAlertLastTime(activity), alertRemindStep);
        long currentTime = System.currentTimeMillis();
        // The popup shows only when the current time is strictly later than the limit returned for
        // this step.
        if (currentTime - limitTime > 0) {
            // Step and time are saved before the popup appears, so a popup that is never dismissed
            // still counts as shown.
            setAlertStep(activity, alertRemindStep + 1);
            setAlertLastTime(activity, currentTime);
            showAlertPopup(activity, entryView);
            return true;
        }
        return false;
    }

    public boolean showForcastRemind(final Activity activity, View entryView) {
        if (ForcastHelper.getInstance().isMasterEnabled(activity)) return false;
        int forcastRemindStep = getForcastStep(activity);
        // Example: after two calls to incrementForcast3Times the count is 2 and this returns
        // false; after the third it is 3, and the time check decides.
        if (forcastRemindStep >= 5 || getForcast3Times(activity) <= 2) return false;
        long limitTime = RemindUtils.addRemindOffset(getForcastLastTime(activity), forcastRemindStep);
        long currentTime = System.currentTimeMillis();
        if (currentTime - limitTime > 0) {
            setForcastStep(activity, forcastRemindStep + 1);
            setForcastLastTime(activity, currentTime);
            showForcastPopup(activity, entryView);
            return true;
        }
        return false;
    }

    public boolean showLockScreenRemind(final Activity activity, View entryView) {
        // Unlike the other two popups, this one has no visit count or 48-hour gate.
        if (LockScreenFacade.getInstance().isWeatherLockEnabled(activity)) return false;
        int lockscreenRemindStep = getLockscreenStep(activity);
        if (lockscreenRemindStep >= 5) return false;
        long limitTime = RemindUtils.addRemindOffset(getLockscreenLastTime(activity), lockscreenRemindStep);
        long currentTime = System.currentTimeMillis();
        if (currentTime - limitTime > 0) {
            setLockscreenStep(activity, lockscreenRemindStep + 1);
            setLockscreenLastTime(activity, currentTime);
            showLockScreenGuide(activity, entryView);
            return true;
        }
        return false;
    }

    private void showAlertPopup(final Activity activity, View entryView) {
        PopAlertRemind popup = new PopAlertRemind(activity);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs after the alert popup closes. The lock screen popup is tried here only if
                // the forecast popup does not show, since the forecast popup's own dismiss
                // listener offers it next.
                if (!getInstance().showForcastRemind(activity, entryView)) {
                    getInstance().showLockScreenRemind(activity, entryView);
                }
            }
        });
        popup.showAtLocation(entryView, Gravity.CENTER, 0, 0);
    }

    private void showForcastPopup(final Activity activity, View entryView) {
        PopForcastRemind forcastRemind = new PopForcastRemind(activity);
        forcastRemind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                getInstance().showLockScreenRemind(activity, entryView);
            }
        });
        forcastRemind.showAtLocation(entryView, Gravity.CENTER, 0, 0);
    }

    /**
     * Last link in the chain: no dismiss listener is set, so nothing follows this popup.
     */
    private void showLockScreenGuide(Activity activity, View entryView) {
        new PopLockScreenGuide2(activity).showAtLocation(entryView, Gravity.CENTER, 0, 0);
    }

    public void incrementForcast3Times(Activity activity) {
        // Visits are counted only while the forecast master switch is off; the count is read first
        // but written back only in that case.
        int times = getInstance().getForcast3Times(activity);
        if (!ForcastHelper.getInstance().isMasterEnabled(activity)) {
            times += 1;
            getInstance().setForcast3Times(activity, times);
        }
    }

    public void showRemind(Activity activity, View entryView) {
        // Only the first popup that qualifies is shown here; the later ones can still follow
        // through the dismiss listeners.
        if (showAlertRemind(activity, entryView)) return;
        if (showForcastRemind(activity, entryView)) return;
        showLockScreenRemind(activity, entryView);
    }
}
