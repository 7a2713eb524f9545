/*
 * Declares the magazine module's settings and operations. It covers boolean preferences with
 * setter and getter pairs, source subscription and favorites, starting and stopping the lock
 * screen service, and updates that report back through StateCallback. The rawtypes suppression
 * covers the raw List returns, whose element types are not checked at compile time.
 */
package com.selrorix.common.lib.intf.provider;

import com.selrorix.common.lib.intf.ISelrorixMagazineLockForVendor;
import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.FileInfo;
import app.protocol.StateCallback;

import java.util.List;

@SuppressWarnings("rawtypes")
public interface IMagazineCommonModule extends IModuleProvider {
    /**
     * Holds 1001 and, like every field of an interface, is implicitly public static final.
     */
    int USER_LOGIN_SUCCESS = 1001;

    void setDailyUpdate(boolean dailyUpdate);

    boolean isDailyUpdate();

    void setDownloadOnlyWifi(boolean onlyWifi);

    boolean isDownloadOnlyWifi();

    void setMagazineLockEnable(boolean enable);

    boolean isMagazineLockEnable();

    void setAutoPlay(boolean autoPlay);

    boolean isAutoPlay();

    void notifyMagazine(int frameId);

    boolean subscribeSource(String sourceId);

    boolean unsubscribeSource(String sourceId);

    boolean isCustom(String sourceId);

    boolean isSubscribe(String sourceId);

    List getMagazineSourceList();

    List getSubscribedSourceList();

    List getSubscribeMagazines(String sourceId, String tag, int size);

    /**
     * Takes a boolean, whereas the content control's updateFavorite takes an int flag for the same
     * mid.
     */
    void updateFavorite(String mid, boolean newValue);

    int getAlreadyFavoritedCount();

    boolean isFavorite(String mid);

    ISelrorixMagazineLockForVendor createMagazineLock();

    void setMagazineForceUnlock(boolean forceUnlock);

    boolean isMagazineForceUnlock();

    /**
     * This form adds a name string, and the no-argument overload follows.
     */
    void startLockScreenService(String name);

    void startLockScreenService();

    void stopLockScreenService();

    void setMagazineIdIsMagazine(String id, boolean idIsMagazine);

    boolean getMagazineIdIsMagazine(String id);

    boolean isSecureKeygaurd();

    boolean updateFromServer();

    void downloadPreviewImage(FileInfo downloadFile, StateCallback updateDownloadedCallback);

    void updateMagazineSource(StateCallback updateSourceCallback);

    void updateMagazineSubscribeContent(String sourceId, int errorSid, StateCallback updatecontentCallback);

    void changePermission(int entrance);
}
