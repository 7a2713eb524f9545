package com.ralsadex.joylockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.View;

import com.ralsadex.joylockscreen.wallpaper.LockViewMsg;

/**
 * The lock screen's entry for the weather app. Smallest form the weather update service needs.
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
    private Context appContext;

    public static LockScreenFacade getInstance() {
        return Holder.INSTANCE;
    }

    private LockScreenFacade() {
    }

    /**
     * Keeps view for the lock screen's weather area; callback runs after a tap on it has unlocked.
     */
    public void postLockViewMsg(View view, IUnlockCallback callback) {
        lockViewMsg = new LockViewMsg(MSG_WEATHER_VIEW, view, callback);
    }

    public boolean isWeatherLockEnabled(Context context) {
        return context.getSharedPreferences("joy_item_info", Context.MODE_PRIVATE).getBoolean("enableJoy", false);
    }

    public void setLockEnabled(boolean enabled) {
        if (appContext != null) {
            appContext.getSharedPreferences("joy_item_info", Context.MODE_PRIVATE).edit().putBoolean("enableJoy", enabled).apply();
        }
    }

    /**
     * receiver gets com.ralsadex.joylockscreen.action.SWITCH_CHANGE with the boolean "switchState".
     */
    public void registerSwitchReceiver(Context context, BroadcastReceiver receiver) {
        appContext = context.getApplicationContext();
        context.registerReceiver(receiver, new IntentFilter("com.ralsadex.joylockscreen.action.SWITCH_CHANGE"));
    }
}
