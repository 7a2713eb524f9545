/*
 * Builds one list per process, one entry per AppWallpaperInfo constant, each holding the
 * constant's name, full and small resource ids and a selected flag. The list is built when
 * getInstance first creates the singleton. At that point the entry whose name matches the stored
 * current path is marked, or the first entry when nothing is stored. PreviewActivity and the grid
 * adapter share these entry objects, so selectWallpaper and clearSelection change what the grid
 * shows on its next bind.
 */
package com.ralsadex.joylockscreen.settings.wallpaper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.view.wallpaper.AppWallpaperInfo;

import java.util.ArrayList;
import java.util.List;

public class DefaultWallpaperDataUtil {
    private List<DefaultWallPaperInfo> wallpaperInfos = new ArrayList<>();

    private volatile static DefaultWallpaperDataUtil instance;

    private DefaultWallpaperDataUtil() {
        // Entries follow index order from getAppWallpaperInfoByIndex, which becomes the grid's
        // order.
        for (int i = 0; i < AppWallpaperInfo.values().length; i++) {
            AppWallpaperInfo wallpaperInfo = AppWallpaperInfo.getAppWallpaperInfoByIndex(i);
            DefaultWallPaperInfo info = new DefaultWallPaperInfo();
            info.name = wallpaperInfo.name();
            info.resId = wallpaperInfo.getResId();
            info.smallResId = wallpaperInfo.getSmallResId();
            info.selected = false;

            String photoName = SpUtils.getCurrentPath(LockApplication.getContext());
            // A stored file path matches no name, so with a custom wallpaper no entry is marked;
            // only a missing value marks entry 0.
            if (photoName != null && photoName.startsWith(AppWallpaperInfo.getNameHeader())

                    && photoName.equals(info.getName())) {
                info.selected = true;
            } else if (photoName == null && i == 0) {
                info.selected = true;
            }

            wallpaperInfos.add(info);
        }
    }

    public DefaultWallPaperInfo findInfoByName(String name) {
        DefaultWallPaperInfo wallPaperInfo = null;
        // Returns the first entry with an equal name, or null for a null or unknown name.
        for (DefaultWallPaperInfo info : wallpaperInfos) {
            if (name != null && name.equals(info.getName())) {
                wallPaperInfo = info;
                break;
            }
        }
        return wallPaperInfo;
    }

    /**
     * Compares by name rather than identity, so item need not be the list's own object; every
     * entry with a different name is cleared.
     */
    public void selectWallpaper(DefaultWallPaperInfo item) {
        item.setSelected(true);
        for (DefaultWallPaperInfo info : wallpaperInfos) {
            if (!item.getName().equals(info.getName())) {
                info.setSelected(false);
            }
        }
    }

    public void clearSelection(){
        for (DefaultWallPaperInfo info : wallpaperInfos) {
            info.setSelected(false);
        }
    }

    class DefaultWallPaperInfo {
        String name;
        int resId;
        int smallResId;
        boolean selected;

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getName() {
            return name;
        }

        public int getResId() {
            return resId;
        }

        public int getSmallResId() {
            return smallResId;
        }
    }

    /**
     * Double-checked locking on the volatile field builds the list and its initial selection once,
     * even under concurrent first calls.
     */
    public static DefaultWallpaperDataUtil getInstance() {
        if (instance == null) {
            synchronized (DefaultWallpaperDataUtil.class) {
                if (instance == null) {
                    instance = new DefaultWallpaperDataUtil();
                }
            }
        }
        return instance;
    }

    public List<DefaultWallPaperInfo> getWallpaperInfos() {
        // An empty list is reported as null; the adapter's item count treats null as zero.
        return wallpaperInfos.size() > 0 ? wallpaperInfos : null;
    }

    public Drawable loadDrawable(Context mContext, int resId) {
        // WallpaperActivity casts the result to BitmapDrawable to read its bitmap.
        return mContext.getResources().getDrawable(resId);
    }
}
