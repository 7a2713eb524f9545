package com.ralsadex.joylockscreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.monitor.AppMonitorPublishMsg;
import com.ralsadex.joylockscreen.monitor.AppMonitorReceiveMsg;
import com.ralsadex.joylockscreen.monitor.AppMonitorService;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.view.LockView;
import com.ralsadex.joylockscreen.view.viewstate.LockState;
import com.ralsadex.joylockscreen.view.viewupdate.BatteryViewUpdater;

/**
 * Owns the lock window and its state. The lock is shown when the screen goes off (and when the
 * system keyguard is dismissed) while the lock screen is enabled; it is hidden, not unlocked,
 * while a flag (2 alarm, 4 call) is set, while a library activity is in front, or after
 * suspendLock, and comes back when that ends. Unlocking goes through the LockView's swipe or
 * verify view, after which the window is removed.
 */
public class LockManager implements Subscriber<AppMonitorPublishMsg> {
    private static final String TAG = "LockManager";

    private static class Holder {
        static final LockManager INSTANCE = new LockManager();
    }

    private LockView lockView;
    private BatteryViewUpdater batteryUpdater;
    private boolean attached;
    private boolean locked;
    private boolean paused;
    private boolean suspended;
    private int flags;

    public static LockManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Keeps the app monitor alive; it reports when the user leaves an app opened from the lock.
     */
    private final ServiceConnection monitorConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private LockManager() {
        EventbusCenter.getInstance().register(AppMonitorPublishMsg.class, this);
        Context context = getContext();
        if (context != null) {
            context.bindService(new Intent(context, AppMonitorService.class), monitorConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private Context getContext() {
        return LockApplication.getContext();
    }

    public BatteryViewUpdater getBatteryUpdater() {
        if (batteryUpdater == null) {
            batteryUpdater = new BatteryViewUpdater();
        }
        return batteryUpdater;
    }

    public void addFlag(int flag) {
        flags |= flag;
        removeWindow();
    }

    public void removeFlag(int flag) {
        flags &= ~flag;
        showWindowIfLocked();
    }

    /**
     * false when the screen goes off: the lock is put up. true when the screen comes on.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            lock();
            if (locked && lockView != null) {
                lockView.notifyScreenOff();
            }
        } else if (attached) {
            lockView.notifyScreenOn();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * The system keyguard is gone (screen on, boot): the lock takes its place.
     */
    public void markDismissed() {
        lock();
    }

    /**
     * true while one of the library's own activities is in front; the lock then stays hidden.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
        if (suspended) {
            removeWindow();
        } else {
            showWindowIfLocked();
        }
    }

    /**
     * Hides the lock for an outside task (emergency call) without unlocking; it returns with the
     * next screen off.
     */
    public void suspendLock() {
        removeWindow();
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Puts the lock window back on top, e.g. after a system dialog was closed over it.
     */
    public void refreshLockView() {
        if (attached) {
            removeWindow();
            showWindowIfLocked();
        }
    }

    public void unlock() {
        unlock(null);
    }

    public void unlock(IUnlockResultCallBack callBack) {
        if (!attached) {
            locked = false;
            if (callBack != null) {
                callBack.onUnlockSuccess();
            }
            return;
        }
        lockView.unlock(callBack);
    }

    public void requestUnlock(IUnlockResultCallBack callBack) {
        unlock(callBack);
    }

    /**
     * Unlocks for an app started from the lock screen; with a password set, that app is watched
     * and the lock comes back when the user leaves it.
     */
    public void requestUnlock(IUnlockResultCallBack callBack, String action) {
        if (action != null && SpUtils.isPatternOrPinSet()) {
            EventbusCenter.getInstance().post(new AppMonitorReceiveMsg(action, true));
        }
        unlock(callBack);
    }

    public void unlockByComponent(IUnlockResultCallBack callBack, String packageName) {
        requestUnlock(callBack, packageName);
    }

    @Override
    public void onEvent(AppMonitorPublishMsg event) {
        if (event != null && event.published) {
            lock();
        }
    }

    private void lock() {
        if (!SpUtils.isEnableJoy(getContext())) {
            return;
        }
        if (!locked) {
            locked = true;
            if (lockView != null) {
                lockView.onLockStateChanged(LockState.LOCK_STATE_NORMAL);
            }
        }
        showWindowIfLocked();
    }

    private void showWindowIfLocked() {
        if (!locked || attached || flags != 0 || suspended) {
            return;
        }
        Context context = getContext();
        if (lockView == null) {
            lockView = (LockView) LayoutInflater.from(context).inflate(R.layout.lock_view, null);
            lockView.setLockCallBack(new IWindowCallBack() {
                @Override
                public void onWindowEvent() {
                    locked = false;
                    removeWindow();
                }
            });
            lockView.onLockStateChanged(LockState.LOCK_STATE_NORMAL);
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        try {
            getWindowManager().addView(lockView, params);
            attached = true;
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "lock window not shown: " + e);
        }
    }

    private void removeWindow() {
        if (attached) {
            attached = false;
            try {
                getWindowManager().removeViewImmediate(lockView);
            } catch (RuntimeException e) {
                LogUtils.error(TAG, "lock window not removed: " + e);
            }
        }
    }

    private WindowManager getWindowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
