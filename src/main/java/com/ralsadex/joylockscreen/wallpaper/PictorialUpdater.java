/*
 * Rotates the lock-screen wallpaper backwards through a list of pictorial entries taken from a
 * provider. The single lazily created instance loads the provider's latest list and the saved
 * index, then applies that index. Applying saves the index and, when the entry's static file
 * exists, stores its path and asks WallpaperProvider to redraw. checkUpdate steps back at once
 * when the strategy calls for a manual update; otherwise it posts a delayed handler message that
 * steps back and re-arms itself while the lock screen is paused. onChanged swaps in the provider's
 * new list and jumps to its last entry.
 */
package com.ralsadex.joylockscreen.wallpaper;

import android.os.Handler;
import android.os.Message;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.LockManager;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.config.ServerConfigManager;
import com.ralsadex.joylockscreen.utils.CollectionUtil;
import com.ralsadex.joylockscreen.utils.FileUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.view.blur.WallpaperProvider;
import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.util.ArrayList;
import java.util.List;

public class PictorialUpdater implements IPictorialChange, IPictorialUpdate {

    private static PictorialUpdater instance;

    private IPictorialProvider provider; // IPictorialProvider
    private IPictorialUpdateStaragy strategy; // IPictorialUpdateStaragy
    private List<PictorialData> pictorialList = new ArrayList<>();
    /**
     * Set only in onChanged. Until then it is 0, so resetToLast sets currentIndex to -1, and
     * applyCurrent then wraps it to the list's last position.
     */
    private int listSize;

    private long lastUpdateTime;
    /**
     * Position in pictorialList of the entry shown. It moves down by one per step, is saved
     * through SpUtils on each valid apply and is read back in the constructor.
     */
    private int currentIndex;
    /**
     * Keeps scheduleNext from posting a second delayed message. It is cleared only by
     * applyCurrent, and only while the feature is enabled.
     */
    private boolean isScheduled;
    private static Object lock = new Object();
    private static final int MSG_UPDATE = 0x01;

    /**
     * A timed step arrives here from scheduleNext. stepBack runs applyCurrent, which clears
     * isScheduled, so the following scheduleNext call can post the next message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE:
                    stepBack();
                    // The chain of delayed steps continues only while LockManager reports paused
                    // and both switches are on; otherwise it stops until checkUpdate schedules
                    // again.
                    if (LockManager.getInstance().isPaused() && isEnabled()) {
                        PictorialUpdater.this.scheduleNext();
                    }
                    break;
            }
        }
    };


    private PictorialUpdater() {
        LogUtils.error("ylk", "PictorialUpdater:PictorialUpdater()");
        strategy = new DefaultPictorialUpdateStaragy();
        provider = new DefaultPictorialProvider();
        // The updater registers as the change listener first, then copies the provider's current
        // list and restores the saved index before the first apply.
        registerProvider();
        pictorialList.clear();
        pictorialList.addAll(provider.getLatestPictorialData2());
        currentIndex = SpUtils.getCurrentPictorialIndex();
        applyCurrent();
    }


    public static PictorialUpdater getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PictorialUpdater();
                }
            }
        }
        return instance;
    }

    /**
     * Registers this updater as the provider's change listener.
     */
    public void registerProvider() {
        provider.setChangeListener(this);
    }

    public void refresh() {
        applyCurrent();
    }

    public void checkUpdate() {
        // needUpdate2 is called twice, once for the log and once for the test, and each call may
        // reach scheduleNext; isScheduled makes the second call post nothing.
        LogUtils.debug("XDJ","PictorialUpdater needUpdate()==" + needUpdate2());
        if (needUpdate2()) {
            stepBack();
        }
    }

    private void stepBack() {
        // Steps toward older entries: with 5 items and index 0 the index becomes -1, and
        // applyCurrent wraps it to 4.
        currentIndex--;
        applyCurrent();
    }

    public void resetToLast() {
        currentIndex = listSize - 1;
        applyCurrent();
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
        LogUtils.debug("0824", " setOnIndex -- index ： " + index);
        applyCurrent();
    }

    private void applyCurrent() {
        if (isEnabled()) {
            LogUtils.debug("0824","isOpen=" + true + ",index=" + currentIndex);
            // A negative index wraps to the last item. With an empty list it stays negative, and
            // the validity check below then skips the apply.
            if (currentIndex < 0) {
                if (!CollectionUtil.isEmpty(pictorialList)) {
                    LogUtils.debug("0824","list is Empty");
                    currentIndex = pictorialList.size() - 1;
                }
            }
            if (CollectionUtil.isValidIndex(pictorialList, currentIndex)) {
                LogUtils.debug("0824","index=" + currentIndex + "pictorialDataList.size=" + pictorialList.size());
                LogUtils.debug("0824","pictorialDataList=" + pictorialList);
                SpUtils.setCurrentPictorialIndex(currentIndex);
                PictorialData pictorialData = pictorialList.get(currentIndex);
                LogUtils.debug("0824"," updateInner -- pictorialData.staticX.path : " + (pictorialData.staticX == null ? null : pictorialData.staticX.path));
                // A static entry with no path is counted as a failed wallpaper download, but the
                // index has already been saved.
                if (pictorialData.staticX != null && pictorialData.staticX.path == null) {
                    StatisticsWrapper.getInstance().onEvent(null, ReportData.DOWNLOAD_WALLPAPERS_FAILED);
                }
                // The wallpaper changes only if the file is on disk; otherwise the saved index
                // moves on and the shown image stays the same.
                if (pictorialData.staticX != null && FileUtil.isFileExists(pictorialData.staticX.path)) {
                    LogUtils.debug("0824"," updateInner -- isExist");
                    SpUtils.setCurrentPath(LockApplication.getContext(), pictorialData.staticX.path);
                    WallpaperProvider.getInstance().updateWallpaper2();
                }
            }
            // These run even when the index was invalid or the file was missing, so a failed apply
            // still clears the schedule guard.
            lastUpdateTime = System.currentTimeMillis();
            isScheduled = false;
        }
    }

    private boolean needUpdate2() {
        if (isEnabled()) {
            // A manual-update strategy asks for an immediate step; otherwise a timed step is
            // queued and false is returned.
            boolean uc = strategy.isManualUpdate();
            if (uc) {
                return true;
            } else
                scheduleNext();
        }
        return false;
    }

    private void scheduleNext() {
        if (!isScheduled) {
            isScheduled = true;
            handler.removeMessages(MSG_UPDATE);
            // Minutes to milliseconds: an interval of 30 gives 60 * 30 * 1000 = 1,800,000 ms.
            // Earlier queued messages are removed first, so only one is pending.
            int schedule = 60 * strategy.getUpdateIntervalMinutes() * 1000;
            handler.sendEmptyMessageDelayed(MSG_UPDATE, schedule);
        }
    }

    /**
     * Called by the provider when its pictorial list changes.
     */
    @Override
    public void onChanged() {
        LogUtils.error("ylk", "change -- pictorialProvider.getPictorialList() " + provider.getLatestPictorialData2());
        if (provider.getLatestPictorialData2() != null) {
            LogUtils.debug("0824", "change -- pictorialProvider.getPictorialList().size " + provider.getLatestPictorialData2().size());
        }
        // This check runs before the list is replaced, so the event is posted only when the list
        // goes from empty to non-empty.
        if (CollectionUtil.isEmpty(pictorialList) && !CollectionUtil.isEmpty(provider.getLatestPictorialData2())) {
            EventbusCenter.getInstance().post(new PictorialEvent());
        }
        List<PictorialData> latest = provider.getLatestPictorialData2();
        // A null list from the provider becomes an empty list, so later size and index calls have
        // a list to work on.
        pictorialList = latest != null ? latest : new ArrayList<PictorialData>();
        listSize = pictorialList.size();
        // A non-empty new list resets the index to its last entry, unless the user has stopped the
        // pictorial rotation in preferences.
        if (listSize != 0 && !SpUtils.isPictorialStop()) {
            resetToLast();
        }
    }

    private boolean isEnabled() {
        // Both the server flag "wallpaper_switch" and the local play preference must be true.
        return ServerConfigManager.getInstance().getBooleanConfig("wallpaper_switch") && SpUtils.isPictorialPlay();
    }

}
