/*
 * Contract for a lock screen picture source that returns its current list and reports changes.
 */
package com.ralsadex.joylockscreen.wallpaper;

import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;

import java.util.List;

/**
 * <p/>
 * 美图数据提供
 */
public interface IPictorialProvider {
    List<PictorialData> getLatestPictorialData2();

    void setChangeListener(IPictorialChange listener);
}
