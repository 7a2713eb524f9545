/*
 * Static entry points that forward each call to the shared client's proxy, so callers need no
 * instance handling. Every forwarded call except isReady passes the wallpaper switch check inside
 * the proxy. The proxy calls isWallpaperEnabled itself before each gated call.
 */
package com.ralsadex.joylockscreen.wallpaper.sdk;

import android.view.View;

import com.ralsadex.joylockscreen.config.ServerConfigManager;
import com.ralsadex.joylockscreen.wallpaper.bean.PictoriaSource;

import java.util.List;

public class PictorialSdkFacede {

    /**
     * Reads the "wallpaper_switch" boolean from ServerConfigManager on every call rather than
     * caching it, so the proxy's gates see whatever that manager returns at call time.
     */
    public static boolean isWallpaperEnabled() {
        return ServerConfigManager.getInstance().getBooleanConfig("wallpaper_switch");
    }

    public static String getCachePath() {
        return PictorialSdkClient.getInstance().getSdk().getCachePath();
    }

    public static View getView() {
        return PictorialSdkClient.getInstance().getSdk().getView();
    }

    /**
     * Forwards to showMagazine2, which does nothing when the switch is off.
     */
    public static void showMagazine(String magazineId, String magazineType, String pos) {
        PictorialSdkClient.getInstance().getSdk().showMagazine2(magazineId, magazineType, pos);
    }

    public static void obtainContents() {
        PictorialSdkClient.getInstance().getSdk().obtainContents();
    }

    public static void addDataListener(IPictorialDataListener listener) {
        PictorialSdkClient.getInstance().getSdk().addDataListener(listener);
    }

    public static void removeDataListener(IPictorialDataListener listener) {
        PictorialSdkClient.getInstance().getSdk().removeDataListener(listener);
    }

    public static boolean setUpdateFlag(int flag) {
        return PictorialSdkClient.getInstance().getSdk().setUpdateFlag(flag);
    }

    public static List<PictoriaSource> getSources() {
        return PictorialSdkClient.getInstance().getSdk().getSources();
    }

    public static boolean startUpdateTask() {
        return PictorialSdkClient.getInstance().getSdk().startUpdateTask();
    }

    public static boolean stopUpdateTask() {
        return PictorialSdkClient.getInstance().getSdk().stopUpdateTask();
    }

    public static boolean notifySyncContent(String content) {
        return PictorialSdkClient.getInstance().getSdk().notifySyncContent(content);
    }

    /**
     * Maps to subscribeSource2 and returns false when the switch is off.
     */
    public static boolean subscribeSource(String id, int isSubscribed) {
        return PictorialSdkClient.getInstance().getSdk().subscribeSource2(id, isSubscribed);
    }

    public static List<String> getShelfMagazineIds() {
        return PictorialSdkClient.getInstance().getSdk().getShelfMagazineIds();
    }

    /**
     * Not gated by the switch: it reports the implementation's ready flag even when wallpapers are
     * disabled.
     */
    public static boolean isReady() {
        return PictorialSdkClient.getInstance().getSdk().isReady();
    }

}
