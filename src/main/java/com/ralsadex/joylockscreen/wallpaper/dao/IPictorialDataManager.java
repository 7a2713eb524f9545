/*
 * Operations a pictorial data manager offers: listeners for data and collection results, the
 * latest and collected lists, adding or removing entries, reload, and release.
 */
package com.ralsadex.joylockscreen.wallpaper.dao;

import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;

import java.util.List;

public interface IPictorialDataManager {

    void addDataChangeListener(OnDataChangeListener listener);

    void removeDataChangeListener(OnDataChangeListener listener);

    void addCollectionListener(OnCollectionDataResultListener listener);

    void removeCollectionListener(OnCollectionDataResultListener listener);

    void clearData();

    void reload();

    /**
     * The isCollection flag selects whether the entry is added to, or removed from, the collected
     * set.
     */
    void addPictorial(PictorialData order, boolean isCollection);

    void removePictorial(PictorialData order, boolean isCollection);

    void setDataList(List<PictorialData> dataList);

    List<PictorialData> getDataList();

    List<PictorialData> getCollectedList();

    void addDataList(List<PictorialData> address, boolean hasAdvert);

    int getCount();

    void release();

}
