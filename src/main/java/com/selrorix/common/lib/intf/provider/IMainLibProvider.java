package com.selrorix.common.lib.intf.provider;

import android.content.Context;
import android.content.Intent;

import com.selrorix.common.lib.intf.handler.IServiceHandler;
import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.BundleCodec;
import app.protocol.Refreshable;
import app.protocol.EventAttributes;

public interface IMainLibProvider extends IModuleProvider {
    void showFlashProps(Intent Flash);

    IServiceHandler getWallpaperServiceHandler();

    Refreshable getWallpaperExecutor();

    void notifyShowFlash();

    String getWallpaperID();

    /**
     * Takes the Context and EventAttributes.ClientType the wrapper is built for. The other wallpaper
     * accessors here take no arguments.
     */
    BundleCodec createWallpaperServiceIPCWrapper(final Context context, final EventAttributes.ClientType servicetype);

}
