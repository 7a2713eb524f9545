/*
 * Copies the SDK's shelf magazine ids into PictorialDataManager, at most once per eight hours and
 * triggered by screen-on events. The implementation registers the singleton on the event bus when
 * the SDK reports that it is bound. Each screen-on after the interval either starts a background
 * sync or, if the switch is off, unregisters from the bus. The sync thread turns each non-empty id
 * into a PictorialData that carries only that id.
 */
package com.ralsadex.joylockscreen.wallpaper.sdk;

import android.text.TextUtils;

import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.notification.eventbusinfo.ScreenChangeInfo;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;
import com.ralsadex.joylockscreen.wallpaper.dao.PictorialDataManager;

import java.util.ArrayList;
import java.util.List;

public class PictorialShelfControl implements Subscriber {

    /**
     * Eight hours: 1000 * 60 * 60 * 8 = 28,800,000 ms.
     */
    private final static Long SYNC_INTERVAL_MILLIS = 1000 * 60 * 60 * 8L;//8h
    /**
     * Starts at 0, so the first screen-on after process start always passes the interval check.
     */
    private long lastSyncTime = 0;
    private boolean syncing = false;
    /**
     * Makes register idempotent, so repeated SDK init-success messages do not subscribe this
     * instance twice.
     */
    private boolean registered = false;

    public static class PictorialShelfControlHolder {
        static PictorialShelfControl instance = new PictorialShelfControl();
    }

    private PictorialShelfControl() {
        syncing = false;
        registered = false;
    }

    public static PictorialShelfControl getInstance() {
        return PictorialShelfControlHolder.instance;
    }

    public void register() {
        if (!registered) {
            EventbusCenter.getInstance().register(ScreenChangeInfo.class, this);
            registered = true;
        }
    }

    /**
     * Calls the bus regardless of the registered flag, then clears the flag so a later register
     * call subscribes again.
     */
    public void unregister() {
        LogUtils.debug("sdk_vlift", "PictorialShelfControl stopSync");
        EventbusCenter.getInstance().unregister(ScreenChangeInfo.class, this);
        registered = false;
    }

    private void syncShelf() {
        if (!syncing) {

            // The flag is set before the thread starts, and onEvent clears it right after
            // syncShelf returns. In practice it therefore blocks only overlapping calls within
            // that one onEvent step; the interval check is what spaces syncs apart.
            syncing = true;

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Runs off the calling thread and goes through the facade, so an empty list
                    // comes back when the switch has been turned off in the meantime.
                    List<String> shelf = PictorialSdkFacede.getShelfMagazineIds();
                    if (shelf == null || shelf.isEmpty()) {
                        return;
                    }
                    List<PictorialData> pictorialDatas = new ArrayList<>(2);
                    for (String ids : shelf) {
                        // Null or empty ids are skipped; for example, the shelf list ["a", "",
                        // "b"] yields two entries.
                        if (!TextUtils.isEmpty(ids)) {
                            PictorialData pictorialData = new PictorialData.Builder().setPicId(ids).build();
                            pictorialDatas.add(pictorialData);
                        }
                    }

                    LogUtils.debug("sdk_vlift", "syncPictorailShelf size = " + pictorialDatas.size());

                    if (!pictorialDatas.isEmpty()) {
                        // Written only when at least one id survived the filter; the true flag is
                        // passed through to addDataList unchanged.
                        PictorialDataManager.getInstance().addDataList(pictorialDatas, true);
                    }
                }
            }).start();
        }
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof ScreenChangeInfo) {
            if (((ScreenChangeInfo) event).isScreenOn()) {
                // lastSyncTime is updated before the switch is checked, so a screen-on with the
                // switch off also starts a new eight-hour wait.
                if ((System.currentTimeMillis() - lastSyncTime) > SYNC_INTERVAL_MILLIS) {
                    lastSyncTime = System.currentTimeMillis();
                    boolean settingOn = PictorialSdkFacede.isWallpaperEnabled();
                    if (!settingOn) {
                        // Stops listening for screen events. Syncing resumes only after register
                        // is called again, for example on the next SDK init-success message.
                        unregister();
                    } else {
                        syncShelf();
                        syncing = false;
                    }
                }
            }
        }
    }
}
