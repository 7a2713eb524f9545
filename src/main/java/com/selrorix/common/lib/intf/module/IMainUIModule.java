/*
 * Declares the main UI module's wallpaper calls: refreshing tags from the server, showing update
 * content given as a JSON string, and returning four handler objects, each typed by its own
 * protocol interface.
 */
package com.selrorix.common.lib.intf.module;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.Clonable;
import app.protocol.Dismissable;
import app.protocol.Named;
import app.protocol.WallpaperHandler;

public interface IMainUIModule extends IModuleProvider {

    void updateWallpaperTagFromServer(boolean frommain, boolean force);

    void showWallpaperUpdateContent(String jsondata);

    Named getWallpaperResourceHandler();

    Dismissable getMyPaperHandler();

    WallpaperHandler getWallpaperHandler();

    Clonable getWallpaperProtocolHandler();

}
