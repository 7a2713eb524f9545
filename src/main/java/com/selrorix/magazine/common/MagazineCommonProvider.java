/*
 * Serves as the magazine_common module provider. On creation it registers protocols, sets up the
 * "magazine" database with MagazineDBHelper, listens for connectivity changes and queues a network
 * task and a service starter task; on stop it unregisters that listener. The guide-flag methods
 * read and write per-magazine flags through MagazineGuidePrefs, notifyMagazine forwards one module
 * code as a message, and the lock screen methods start or stop a service by class name unless the
 * overseas magazine feature is active. Most source, subscription, favorite and setting methods
 * answer with null, false or 0, or do nothing.
 */
package com.selrorix.magazine.common;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.common.lib.intf.ISelrorixMagazineLockForVendor;
import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.magazine.common.intf.IMagazineCommonProvider;
import com.selrorix.magazine.common.persist.database.MagazineDBHelper;
import com.selrorix.service.net.NetChangeReceiver;

import app.protocol.AServiceStarter;
import app.protocol.AppContext;
import app.protocol.FileInfo;
import app.protocol.FeatureStatus;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.LogTag;
import app.protocol.MagazineDaoHolder;
import app.protocol.MagazineDownloadTask;
import app.protocol.MagazineGuidePrefs;
import app.protocol.MessageCenter;
import app.protocol.MessageFactory;
import app.protocol.NetChangeReceiverTask;
import app.protocol.PackageChecker;
import app.protocol.PermissionManager;
import app.protocol.ProtocolRegistry;
import app.protocol.ServiceStarter;
import app.protocol.StateCallback;
import app.protocol.TaskExecutor;

import java.util.List;

public class MagazineCommonProvider extends AbstractModuleProvider implements
        IMagazineCommonProvider {

    private static final String KEY_MODULE_VERSION_CODE = "key_module_version_code";
    private Logger log = LoggerFactory
            .getLoggerByClass(MagazineCommonProvider.class);
    /**
     * Kept so onStop can unregister it; set during onCreate and cleared by onStop.
     */
    private NetChangeReceiver netChangeReceiver;

    @Override
    public boolean getMagazineIdIsMagazine(String magazineId) {
        // A new prefs object is made on each call; the flag is keyed by magazineId and is the
        // value setMagazineIdIsMagazine writes.
        MagazineGuidePrefs prefs = new MagazineGuidePrefs();
        return prefs.isMagazine(magazineId);
    }

    @Override
    public void setMagazineIdIsMagazine(String magazineId, boolean isMagazine) {
        MagazineGuidePrefs prefs = new MagazineGuidePrefs();
        prefs.setMagazineFlag(magazineId, isMagazine);
    }

    @Override
    public IModuleProvider.ModuleType moduleName() {
        return IModuleProvider.ModuleType.magazine_common;
    }

    @Override
    public void notifyMagazine(int moudule) {
        // Only code 1001 has an effect, dispatching a message built from 8003 on the "key_content"
        // channel; any other code is ignored.
        switch (moudule) {
        case 1001:
            MessageCenter.getInstance().dispatch("key_content",
                    MessageFactory.createMessage(8003));
            break;
        }
    }

    @Override
    protected void onCreate() {
        // The superclass runs first; protocol registration and database setup then come before the
        // network receiver and the queued tasks.
        super.onCreate();
        isSystemProcess();
        isMainProcess();
        new ProtocolRegistry().registerAll();
        AppContext.getDatabaseProvider().initDB("magazine", MagazineDBHelper.class);
        log.debug(
                "[magazine_provider] onCreateVendor default_res [process isMainProcess:true]");
        registerNetChangeReceiver();
        log.debug("[magazine_provider] create end");
        // Two tasks go to the task service: first the network-change task, then the flagged
        // service starter.
        AppContext.getTaskServiceProvider().initSelrorixTask(new NetChangeReceiverTask());
        AServiceStarter serverStartTask = new AServiceStarter();
        // The starter task is flagged before it is handed to initSelrorixTask.
        serverStartTask.setFlag(true);
        AppContext.getTaskServiceProvider().initSelrorixTask(serverStartTask);
    }

    private void handleVendorMagazineResourceToDB() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MagazineDaoHolder.getInstance().getDownloadManager().refreshMagazines();
            }
        });
    }

    private boolean isSystemProcess() {
        return PackageChecker.isForeignPackage();
    }

    private boolean isMainProcess() {
        return AppContext.getStatusProvider().isMainProcess();
    }

    private boolean isLockProcess() {
        return AppContext.getStatusProvider().isLockProcess();
    }

    private boolean isHasInternetPermission() {
        return PermissionManager.getInstance().hasPermission(Manifest.permission.INTERNET,
                LoggerFactory.getAppContext().getPackageName());
    }

    private void registerNetChangeReceiver() {
        log.debug(
                "[magazine_provider] registerNetChangeReceiver start");
        try {
            // The field is assigned before registration, so it is non-null even if
            // registerReceiver throws; any exception is logged and onCreate carries on.
            netChangeReceiver = new NetChangeReceiver();
            IntentFilter netFilter = new IntentFilter();
            netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the application context with only the connectivity action in the
            // filter.
            AppContext.getContext().getApplicationContext()
                    .registerReceiver(netChangeReceiver, netFilter);
            log.debug(
                    "[magazine_provider] registerNetChangeReceiver success");
        } catch (Exception e) {
            log.debug(
                    "[magazine_provider] registerNetChangeReceiver failure");
            log.errorAuthored(LogTag.songwenjun, e);
        }
    }

    @Override
    public ISelrorixMagazineLockForVendor createMagazineLock() {
        // No lock object is provided, so callers get null.
        return null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering and clearing the field makes a second onStop do nothing; exceptions from
        // unregisterReceiver are logged, not thrown.
        try {
            if (netChangeReceiver != null) {
                log.info("[magazine_provider] unregisterReceiver net");
                AppContext.getContext().unregisterReceiver(netChangeReceiver);
                netChangeReceiver = null;
            }
        } catch (Exception e) {
            log.errorAuthored(LogTag.zhangbo, e);
        }
    }

    /**
     * This and the following source, subscription, favorite, permission and setting methods
     * through setDailyUpdate ignore their arguments, store nothing and answer with null, false or
     * 0.
     */
    @Override
    public void downloadPreviewImage(FileInfo df, StateCallback sc) {

    }

    @Override
    public List getMagazineSourceList() {
        return null;
    }

    @Override
    public void updateMagazineSource(StateCallback sc) {

    }

    @Override
    public List getSubscribedSourceList() {
        return null;
    }

    @Override
    public boolean subscribeSource(String sourceId) {
        return false;
    }

    @Override
    public boolean unsubscribeSource(String sourceId) {
        return false;
    }

    @Override
    public boolean isSubscribe(String id) {
        return false;
    }

    @Override
    public boolean isCustom(String id) {
        return false;
    }

    @Override
    public void updateMagazineSubscribeContent(String sourceId, int selected,
            StateCallback sc) {

    }

    @Override
    public List getSubscribeMagazines(String offset, String min, int mags) {
        return null;
    }

    @Override
    public void updateFavorite(String id, boolean add) {

    }

    @Override
    public boolean isFavorite(String id) {
        return false;
    }

    @Override
    public int getAlreadyFavoritedCount() {
        return 0;
    }

    @Override
    public boolean isMagazineLockEnable() {
        return false;
    }

    @Override
    public void setMagazineLockEnable(boolean flag) {
    }

    @Override
    public void changePermission(int vId) {
    }

    @Override
    public boolean isDownloadOnlyWifi() {
        return false;
    }

    @Override
    public void setDownloadOnlyWifi(boolean flag) {

    }

    @Override
    public boolean isAutoPlay() {
        return false;
    }

    @Override
    public void setAutoPlay(boolean flag) {

    }

    @Override
    public boolean isDailyUpdate() {
        return false;
    }

    @Override
    public void setDailyUpdate(boolean flag) {

    }

    @Override
    public void startLockScreenService() {
        log.debug(
                "[lock_service] [start] enable:{}",
                FeatureStatus.magazine_overseas.isActive());
        // While the overseas magazine feature is active nothing starts; otherwise the intent names
        // the service class within this context's package and is started through ServiceStarter.
        if (FeatureStatus.magazine_overseas.isActive()) {
            return;
        }

        Intent it = new Intent();
        it.setClassName(AppContext.getContext(), "com.selrorix.LService");
        ServiceStarter.startAppService(it);
    }

    @Override
    public void startLockScreenService(String actiom) {
        log.debug(
                "[lock_service] [start] enable:{}",
                FeatureStatus.magazine_overseas.isActive());
        // Same gate and target as the no-argument version, with the given string set as the
        // intent's action.
        if (FeatureStatus.magazine_overseas.isActive()) {
            return;
        }

        Intent it = new Intent();
        it.setClassName(AppContext.getContext(), "com.selrorix.LService");
        it.setAction(actiom);
        ServiceStarter.startAppService(it);
    }

    @Override
    public void stopLockScreenService() {
        log.debug("[lock_service] [stop] enable:{}",
                FeatureStatus.magazine_overseas.isActive());
        // Stopping is skipped under the same feature gate as starting, and calls stopService
        // directly rather than going through ServiceStarter.
        if (FeatureStatus.magazine_overseas.isActive()) {
            return;
        }
        Intent it = new Intent();
        it.setClassName(AppContext.getContext(), "com.selrorix.LService");
        AppContext.getContext().stopService(it);
    }

    @Override
    public boolean isSecureKeygaurd() {
        boolean result = false;
        KeyguardManager keyguardManager = (KeyguardManager) AppContext
                .getContext().getSystemService(Context.KEYGUARD_SERVICE);
        // Keyguard security is queried only on API levels above 16; older devices report false.
        if (Build.VERSION.SDK_INT > 16) {
            result = keyguardManager.isKeyguardSecure();
        }
        return result;
    }

    @Override
    public boolean updateFromServer() {
        // Queues a MagazineDownloadTask and returns true at once, so the result does not reflect
        // whether the download worked.
        AppContext.getTaskServiceProvider().execute(
                new MagazineDownloadTask());
        return true;
    }

    @Override
    public boolean isMagazineForceUnlock() {
        // Force unlock is always reported off, and its setter stores nothing.
        return false;
    }

    @Override
    public void setMagazineForceUnlock(boolean flag) {

    }
}
