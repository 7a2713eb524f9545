/*
 * Wraps the platform keyguard service in one shared instance, built from the application context.
 * It reports whether the keyguard currently restricts input and logs that answer on each call. A
 * simple enabled flag, initially true, is flipped by disable and enable.
 */
package com.ralsadex.joylockscreen.system;

import android.app.KeyguardManager;
import android.content.Context;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.utils.LogUtils;

public class SystemKeyguardManager {
    KeyguardManager keyguardManager;
    KeyguardManager.KeyguardLock keyguardLock;
    boolean enabled = true;

    private SystemKeyguardManager() {
        keyguardManager =
                (KeyguardManager) LockApplication.getContext().getSystemService(
                        Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("");
    }

    /**
     * Holder class: the instance and its service lookup are created on the first getInstance call,
     * guarded by the JVM's class initialization.
     */
    private static class KeyguardManagerHolder {
        static SystemKeyguardManager instance = new SystemKeyguardManager();
    }

    public static SystemKeyguardManager getInstance() {
        return KeyguardManagerHolder.instance;
    }

    public boolean hasSystemKeyguard() {
        boolean inMode = keyguardManager.inKeyguardRestrictedInputMode();
        LogUtils.error("flying", "hasSystemKeyguard: " + inMode);
        return inMode;
    }

    public void disable() {
        if (enabled) {
            enabled = false;
        }
    }

    public void enable() {
        if (!enabled) {
            enabled = true;
        }
    }
}
