/*
 * Declares process lifetime control: activity and service lifecycle callbacks, access to the
 * current activity, and forced or graceful kills. The three @Deprecated methods make the compiler
 * warn wherever they are called.
 */
package com.selrorix.common.lib.intf.provider;

import android.app.Activity;
import android.app.Service;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.LogTag;
import app.protocol.Lifecycle;

public interface ISuicideManagerProvider extends IModuleProvider {
    @Deprecated
    void addSuicideFactor(Lifecycle factor);

    @Deprecated
    void removeSuicideFactor(Lifecycle factor);

    @Deprecated
    void keepLive(boolean isKeepLive);

    void onActivityStop(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    /**
     * Takes a LogTag to pick the target, not a process id or name.
     */
    void forceKill(LogTag _process_);

    void killGracefully();

    Activity getCurrentActivity();

    void onServiceCreate(Service service);

    void onServiceDestroy(Service service);

    void forceKillLockscreen();

    void forceKillWallpaper();
}
