/*
 * Base class for data-change observers. The manager filters by listener type: type 1 is skipped by
 * notifyDataChangeListeners, and only type 3 receives quiet single deletions.
 */
package com.ralsadex.joylockscreen.wallpaper.dao;

import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;

import java.util.List;

/**
 * 数据变化监听
 */

public abstract class OnDataChangeListener {
    /**
     * Defaults to 0; subclasses change it by overriding getListenerType.
     */
    private int listenerType = 0;


    /**
     * @param datas   数据
     * @param source 数据来源
     */
    protected abstract void onDataUpdate(List<PictorialData> datas, RequestSource source);

    public int getListenerType() {
        return listenerType;
    }

}
