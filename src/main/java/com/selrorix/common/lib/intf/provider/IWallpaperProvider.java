/*
 * Declares the wallpaper module provider contract: reading and setting a preview id, naming the
 * wallpaper service, loading resources by file name, tracking live wallpaper change and preview
 * state, building an engine for a WallpaperService, producing a database task for a wallpaper id,
 * and first-run handling.
 */
package com.selrorix.common.lib.intf.provider;

import android.service.wallpaper.WallpaperService;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.LaunchConfig;
import app.protocol.Loggable;
import app.protocol.Retryable;

public interface IWallpaperProvider extends IModuleProvider {

    String getWallpaperPreviewId();

    void setWallpaperPreviewId(String id);

    String getWallpaperServiceName();

    void loadRes(String fileName);

    void setLiveWallPaperChanged(boolean liveWallPaperChanged);

    boolean isLiveWallpaperChanged();

    boolean isLiveWallpaperInPreviewMode();

    Retryable getWallpaperEngine();

    LaunchConfig getResourcePackageWallpaperToDBTask(String wallpaperId);

    WallpaperService.Engine createWallpaperEngine(WallpaperService wallpaper);

    boolean handleFirstRun();

    void onConfirmCurrentPaperId(String selrorixId);

    Loggable getPositionAndRectAdjustment();

}
