/*
 * Declares what a vendor lock-screen host calls to drive a magazine feature: fetching and syncing
 * magazine content, starting or stopping its update task, and forwarding notification, screen,
 * battery and keyguard events. Because it extends InvocationHandler, every implementation must
 * also provide invoke and can serve as a java.lang.reflect.Proxy handler.
 */
package com.selrorix.common.lib.intf;

import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.lang.reflect.InvocationHandler;
import java.util.List;

public interface ISelrorixMagazineLockForVendor extends InvocationHandler {

    String obtainSelrorixMagazineContents();
    String queryShelfMagazineId();
    
	/**
     * 用户订阅指定类别的杂志
     */
    boolean subscribeSelrorixMagazineSource(String magazineId, int feedback);

    String obtainSelrorixMagazineSources();

	String obtainSelrorixMagazineContents(String magazineId);
	
	/**
	 * Overloaded by the raw List form that follows, so callers can sync either one string or a
	 * list.
	 */
	boolean notifySelrorixMagazineSyncContent(String content);

	boolean notifySelrorixMagazineSyncContent(List contents);

	/**
     * 激活杂志更新
     */
    boolean setSelrorixMagazineUpdateFlag(int enable);
	
	boolean stopSelrorixMagazineUpdateTask();

	boolean startSelrorixMagazineUpdateTask();
    
    void setNotifyMessageCallback(Handler.Callback callback);

    boolean setSelrorixMagazineCallbackHandler(Handler callbackHandler);

    boolean setSelrorixMagazineDownloadPath(String path);
	
    boolean setDebug(boolean enable);
	
	void setBatteryStatus(String state);
	void onNotificationPosted(StatusBarNotification sbn);
    void onNotificationRemoved(StatusBarNotification sbn);
    void onNotificationPullDown();
    void onNotificationPullUp();
    void setNotificationService(NotificationListenerService notificationListenerService);
	
    void onScreenTurnedOn();
    void onScreenTurnOff();
    /**
     * Takes a boxed Boolean, so null is a legal argument besides true and false.
     */
    void setKeyguardBouncerChanged(Boolean displayed);
    void setUserMessage(String message);
    void setUnlockRunnable(Runnable runnable);
}
