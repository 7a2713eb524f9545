/*
 * Two steps for new entries: remove ones already stored, then make room for the rest.
 */
package com.ralsadex.joylockscreen.wallpaper.dao;

import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;

import java.util.List;

public interface IPictorialDataOperation {
    void updateData(List<PictorialData> newDataList);
    void removeDuplicate(List<PictorialData> newDataList);
}
