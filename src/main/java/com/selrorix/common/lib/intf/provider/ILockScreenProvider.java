/*
 * Declares lock screen control: opening and closing its activity, creating, fetching and
 * destroying a Sortable handler, two boolean flags with getter and setter pairs, and shutdown and
 * prepare notifications. The string constants are fixed action and key names.
 */
package com.selrorix.common.lib.intf.provider;

import com.selrorix.common.lib.intf.handler.IActivityHandler;
import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.Sortable;

public interface ILockScreenProvider extends IModuleProvider {
    String ACTION_NOTIFY_HAS_NEW_WALLPAPER = "com.selrorix.lockscreen.notify.has.new.wallpaper";
    String ACTION_BROADCAST_THIRD_PARTENER_SET_RESULT = "action.com.selrorix.wallpaper.SET_RESULT";
    String LOCK_SCREEN_CROSS_HANDLER_VALUE_TYPE_IMAGE = "image";
    String LOCK_SCREEN_IPC_CHECK_SHOW = "com.selrorix.lockscreen.check.show";
    //语言调用：屏幕截图
    String CALL_LUA_SCREEN_SHOT = "screen_shot_begin";

    IActivityHandler getLockDismissActivityHandler();

    void closeLockScreenActivity();

    void openLockScreenActivity(String type);

    Sortable getLockScreenHandler();

    Sortable createLockScreenHandler();

    boolean destroyLockScreenHandler(Sortable LockScreenHandler);

    boolean isForceFinishLockscreen();

    void setForceFinishLockscreen(boolean forceFinishWallpaperChange);

    public boolean getUnlockInCurlLastPage();

    public void setUnlockInCurlLastPage(boolean isUnlockInCurlLastPage);

    /**
     * Has the same Object-in, Object-out shape as the keyguard provider's handleCoverApp, but here
     * the string parameter is called type.
     */
    Object handleCoverApp(Object param, String type);

    boolean hideLockScreen();

    boolean hasCoverApp();

    boolean isRelyActivity();

    public void notifyLockscreenShutdown();

    public void notifyLockscreenPrepare();

}
