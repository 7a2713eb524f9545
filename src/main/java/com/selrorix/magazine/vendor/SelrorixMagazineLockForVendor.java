/*
 * Adapts the vendor lock contract onto the client returned by MagazineServerClient.getInstance.
 * init must run before any magazine call, because every forwarding method dereferences the client
 * field that only init sets; a call made earlier throws NullPointerException. Reflective calls
 * arriving through invoke are dispatched back onto this object by ReflectionInvoker.invokeTimed.
 * Only two methods reshape their input before forwarding it. The list overload of
 * notifySelrorixMagazineSyncContent joins the IDs into one string for the string overload. The
 * no-argument obtainSelrorixMagazineContents delegates with a null filter.
 */
package com.selrorix.magazine.vendor;

import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.selrorix.common.lib.intf.ISelrorixMagazineLockForVendor;

import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.MagazineJson;
import app.protocol.ReflectionInvoker;
import app.protocol.TraceLog;
import app.protocol.MagazineServerClient;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Vendor-facing lock. Magazine calls log and forward to the shared MagazineServerClient;
 * notification, keyguard and battery callbacks do nothing, and screen on/off only trace the
 * caller.
 */
public class SelrorixMagazineLockForVendor implements ISelrorixMagazineLockForVendor {

    /**
     * Tag shared by every TraceLog entry in this class, so these entries can be filtered together.
     */
    private static final String TAG = "Selrorix_SDK";
    private static Logger log = LoggerFactory.getLoggerByClass(SelrorixMagazineLockForVendor.class);

    /**
     * Null until init assigns it; no other method writes it.
     */
    private MagazineServerClient selrorixMagazineContentServer;

    public void init() {
        // Fetches the client and initialises it; each lock that is initialised repeats this init
        // call on whatever getInstance returns.
        selrorixMagazineContentServer = MagazineServerClient.getInstance();
        selrorixMagazineContentServer.init();
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) {
        // The proxy argument o is ignored; the reflected method is always run against this
        // instance.
        return ReflectionInvoker.invokeTimed(this, method, objects);
    }

    /* LockVendor interface */
    @Override
    public String obtainSelrorixMagazineContents() {
        TraceLog.info(TAG, "[sdk] [obtainSelrorixMagazineContents]");
        // Passing a null filter makes the result whatever getPath returns when no filter is given.
        String magazineSources = obtainSelrorixMagazineContents(null);
        return magazineSources;
    }

    @Override
    public boolean notifySelrorixMagazineSyncContent(String androidIdAndMagazineSources) {
        // A sync notification is carried out as a deleteContents call that receives the raw string
        // unchanged.
        return selrorixMagazineContentServer.deleteContents(androidIdAndMagazineSources);
    }

    @Override
    public boolean notifySelrorixMagazineSyncContent(List wallpaperIds) {
        // Stays false for null or empty input, so in that case no request reaches the client.
        boolean result = false;
        if (wallpaperIds == null || wallpaperIds.isEmpty()) {
            TraceLog.warn(TAG, "[sdk] [notify_content] wallpaperIds is null or wallpaperIds is empty");
        } else {
            // MagazineJson.joinIds merges the IDs into one string, which the string overload then
            // hands to deleteContents.
            String params = MagazineJson.joinIds(wallpaperIds);
            TraceLog.info(TAG, "[sdk] [notify_content] params:%s", params);
            result = notifySelrorixMagazineSyncContent(params);
        }
        return result;
    }

    @Override
    public String obtainSelrorixMagazineContents(String filterSources) {
        TraceLog.info(TAG, "[sdk] [obtainSelrorixMagazineContents][magazineSources :{}]", filterSources);
        // The filter goes to getPath unchanged, and null is accepted, as the no-argument overload
        // relies on.
        return selrorixMagazineContentServer.getPath(filterSources);
    }

    @Override
    public String obtainSelrorixMagazineSources() {
        TraceLog.info(TAG, "[sdk] [obtainSelrorixMagazineSources]");
        // The current source list comes from the client's getCurrentPath.
        return selrorixMagazineContentServer.getCurrentPath();
    }

    @Override
    public String queryShelfMagazineId() {
        // The shelf magazine ID query is answered with the client's status string.
        return selrorixMagazineContentServer.getStatus();
    }

    @Override
    public boolean subscribeSelrorixMagazineSource(String sourceId, int is) {
        // The int argument is forwarded untouched together with the source ID.
        return selrorixMagazineContentServer.subscribe(sourceId, is);
    }

    @Override
    public boolean setSelrorixMagazineCallbackHandler(Handler callback) {
        TraceLog.info(TAG, "[sdk] [setSelrorixMagazineCallbackHandler]");
        return selrorixMagazineContentServer.setCallbackHandler(callback);
    }

    @Override
    public boolean startSelrorixMagazineUpdateTask() {
        TraceLog.info(TAG, "[sdk] [startSelrorixMagazineUpdateTask]");
        // Start and stop share switchTask: true starts the task and false stops it.
        return selrorixMagazineContentServer.switchTask(true);
    }

    @Override
    public boolean stopSelrorixMagazineUpdateTask() {
        TraceLog.info(TAG, "[sdk] [stopSelrorixMagazineUpdateTask]");
        return selrorixMagazineContentServer.switchTask(false);
    }

    @Override
    public boolean setSelrorixMagazineDownloadPath(String path) {
        TraceLog.info(TAG, "[sdk] [setSelrorixMagazineDownloadPath]");
        return selrorixMagazineContentServer.setPath(path);
    }

    @Override
    public boolean setSelrorixMagazineUpdateFlag(int flag) {
        TraceLog.info(TAG, "[sdk] [setSelrorixMagazineUpdateFlag]");
        return selrorixMagazineContentServer.setFlag(flag);
    }

    @Override
    public boolean setDebug(boolean isDebug) {
        // Debug mode is applied through the client's changeTask, not through a dedicated setter.
        return selrorixMagazineContentServer.changeTask(isDebug);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public void setNotificationService(NotificationListenerService notificationListenerService) {
    }

    @Override
    public void setKeyguardBouncerChanged(Boolean visibility) {
    }

    /**
     * The unlock runnable, message callback and user message are also dropped without being
     * stored.
     */
    @Override
    public void setUnlockRunnable(Runnable runnable) {
    }

    @Override
    public void setNotifyMessageCallback(Handler.Callback notifyMessageCallback) {
    }

    @Override
    public void setUserMessage(String userMessage) {
    }

    @Override
    public void onScreenTurnOff() {
        log.traceCaller(this);
    }

    @Override
    public void onScreenTurnedOn() {
        log.traceCaller(this);
    }

    @Override
    public void onNotificationPullDown() {
    }

    @Override
    public void onNotificationPullUp() {
    }

    @Override
    public void setBatteryStatus(String batteryStatus) {
    }
}
