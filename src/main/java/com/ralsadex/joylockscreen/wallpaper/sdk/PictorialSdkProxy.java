/*
 * Wraps an IPictorialSdk and checks the wallpaper switch before each call. When the switch is on,
 * the call is forwarded to the wrapped implementation. When it is off, the call is skipped and a
 * neutral value is returned: null for views and paths, false for actions, and an empty list for
 * list queries. isReady is the one method that is always forwarded.
 */
package com.ralsadex.joylockscreen.wallpaper.sdk;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ralsadex.joylockscreen.wallpaper.bean.PictoriaSource;

import java.util.ArrayList;
import java.util.List;

public class PictorialSdkProxy implements IPictorialSdk {

    private IPictorialSdk sdk;

    public PictorialSdkProxy(IPictorialSdk impl) {
        this.sdk = impl;
    }

    @Override
    public void init(Context context) {
        // isWallpaperEnabled is evaluated twice here, once for the log and once for the gate, so
        // the two reads can differ if the config changes between them.
        Log.d("PictorialSdkProxy", "====================>initSdk = " + PictorialSdkFacede.isWallpaperEnabled());
        if (PictorialSdkFacede.isWallpaperEnabled()) {
            // If the switch is off at init time, the implementation is never initialised, its
            // ready flag stays false and no SDK handler messages arrive.
            sdk.init(context);
        }
    }

    @Override
    public View getView() {
        if (PictorialSdkFacede.isWallpaperEnabled()) {
            // Callers must handle null, because null is returned whenever the switch is off.
            return sdk.getView();
        }
        return null;
    }

    @Override
    public void showMagazine2(String magazineId, String magazineType, String pos) {
        if (PictorialSdkFacede.isWallpaperEnabled()) {
            sdk.showMagazine2(magazineId, magazineType, pos);
        }
    }

    @Override
    public String getCachePath() {
        if (PictorialSdkFacede.isWallpaperEnabled()) {
            return sdk.getCachePath();
        }
        return null;
    }

    @Override
    public boolean setUpdateFlag(int updateFlag) {
        if (PictorialSdkFacede.isWallpaperEnabled()) {
            // When the switch is off this returns false without reaching the SDK, so a false
            // result does not by itself mean the SDK rejected the flag.
            return sdk.setUpdateFlag(updateFlag);
        }
        return false;
    }

    @Override
    public void obtainContents() {
        if (PictorialSdkFacede.isWallpaperEnabled()) {
            sdk.obtainContents();
        }
    }

    @Override
    public void addDataListener(IPictorialDataListener listener) {
        if (PictorialSdkFacede.isWallpaperEnabled()) {
            // A listener added while the switch is off is dropped, not queued, so it receives no
            // callbacks even after the switch turns on.
            sdk.addDataListener(listener);
        }
    }

    @Override
    public void removeDataListener(IPictorialDataListener listener) {
        if (PictorialSdkFacede.isWallpaperEnabled()) {
            // Removal is skipped while the switch is off, so a listener registered earlier stays
            // in the implementation's list until it is removed with the switch on.
            sdk.removeDataListener(listener);
        }
    }

    @Override
    public List<PictoriaSource> getSources() {
        if (PictorialSdkFacede.isWallpaperEnabled()) {
            return sdk.getSources();
        }
        // Returns an empty mutable list rather than null, so callers can iterate the result
        // without a null check.
        return new ArrayList<>(1);
    }

    @Override
    public boolean subscribeSource2(String id, int isSubscribed) {
        if (PictorialSdkFacede.isWallpaperEnabled()) {
            return sdk.subscribeSource2(id, isSubscribed);
        }
        return false;
    }

    @Override
    public boolean startUpdateTask() {
        if (PictorialSdkFacede.isWallpaperEnabled()) {
            // Also reached from the implementation's init-success message through the facade, so
            // the update task starts only if the switch is still on at that moment.
            return sdk.startUpdateTask();
        }
        return false;
    }

    @Override
    public boolean stopUpdateTask() {
        if (PictorialSdkFacede.isWallpaperEnabled()) {
            return sdk.stopUpdateTask();
        }
        return false;
    }

    @Override
    public boolean notifySyncContent(String params) {
        if (PictorialSdkFacede.isWallpaperEnabled()) {
            return sdk.notifySyncContent(params);
        }
        return false;
    }

    @Override
    public List<String> getShelfMagazineIds() {
        if (PictorialSdkFacede.isWallpaperEnabled()) {
            return sdk.getShelfMagazineIds();
        }
        // Returns an empty list rather than null, matching getSources, so the shelf sync exits
        // early when the switch is off.
        return new ArrayList<>(1);
    }

    @Override
    public boolean isReady() {
        return sdk.isReady();
    }
}
