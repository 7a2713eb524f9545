package com.ralsadex.joylockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.utils.BroadcastUtil;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.wallpaper.LockViewMsg;

/**
 * The lock screen library's face to its host app: the switch, the host's view shown on the lock
 * screen, and the entry activity.
 */
public class LockScreenFacade {
    /**
     * LockViewMsg what: the host's view for the lock screen's weather area.
     */
    public static final int MSG_WEATHER_VIEW = 100;

    private static class Holder {
        static final LockScreenFacade INSTANCE = new LockScreenFacade();
    }

    private LockViewMsg lockViewMsg;
    private final WeatherActivity weatherActivity = new WeatherActivity();

    public static LockScreenFacade getInstance() {
        return Holder.INSTANCE;
    }

    private LockScreenFacade() {
    }

    /**
     * Puts view into the lock screen's weather area; callback runs after a tap on it has unlocked.
     * The message is kept until a LockView has taken it.
     */
    public void postLockViewMsg(View view, IUnlockCallback callback) {
        lockViewMsg = new LockViewMsg(MSG_WEATHER_VIEW, view, callback);
        EventbusCenter.getInstance().post(lockViewMsg);
    }

    public LockViewMsg getLockViewMsg() {
        return lockViewMsg;
    }

    public void clearLockViewMsg() {
        lockViewMsg = null;
    }

    /**
     * receiver gets com.ralsadex.joylockscreen.action.SWITCH_CHANGE with the boolean "switchState".
     */
    public void registerSwitchReceiver(Context context, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(BroadcastUtil.ACTION_SWITCH_CHANGE));
    }

    public boolean isWeatherLockEnabled(Context context) {
        return SpUtils.isEnableJoy(context);
    }

    public void setLockEnabled(boolean enabled) {
        SpUtils.setEnableJoy(LockApplication.getContext(), enabled);
    }

    /**
     * Brings the guide back from a settings page; the guide then opens the host's activity.
     */
    public void startLockActivity(Activity activity) {
        Intent intent = new Intent(activity, GuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public void startLockActivityWithFlags(Context context, int flags) {
        Intent intent = new Intent(context, GuideActivity.class);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    public WeatherActivity getWeatherActivity() {
        return weatherActivity;
    }

    /**
     * The lock's suspend flags (2 alarm, 4 call); 0 when the lock is not held back.
     */
    public int getFlags() {
        return LockManager.getInstance().getFlags();
    }

    /**
     * The host's launcher activity, opened when the guide is done.
     */
    public static class WeatherActivity {
        public Class<?> getActivityClass() {
            Context context = LockApplication.getContext();
            if (context == null) {
                return null;
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName component = launch == null ? null : launch.getComponent();
            if (component == null) {
                return null;
            }
            try {
                return Class.forName(component.getClassName());
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    }
}
