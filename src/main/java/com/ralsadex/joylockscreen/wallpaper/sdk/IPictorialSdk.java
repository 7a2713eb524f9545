package com.ralsadex.joylockscreen.wallpaper.sdk;

import android.content.Context;
import android.view.View;

import com.ralsadex.joylockscreen.wallpaper.bean.PictoriaSource;

import java.util.List;

/**
 * The proxy and the Selrorix implementation share this contract, so the proxy can gate each call on
 * the wallpaper switch.
 */
public interface IPictorialSdk {

    void init(Context context);

    boolean isReady();

    View getView();

    boolean startUpdateTask();

    boolean stopUpdateTask();

    boolean notifySyncContent(String params);

    void showMagazine2(String magazineId, String magazineType, String pos);

    String getCachePath();

    boolean setUpdateFlag(int flag);

    void obtainContents();

    void addDataListener(IPictorialDataListener listener);

    void removeDataListener(IPictorialDataListener listener);

    List<PictoriaSource> getSources();

    boolean subscribeSource2(String id, int isSubscribed);

    List<String> getShelfMagazineIds();
}
