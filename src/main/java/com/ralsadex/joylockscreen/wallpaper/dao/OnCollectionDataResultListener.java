/*
 * Callback pair for loading collected items; on success the manager passes its own live collection
 * list.
 */
package com.ralsadex.joylockscreen.wallpaper.dao;

import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;

import java.util.List;

/**
 * 收藏数据加载结果
 */

public interface OnCollectionDataResultListener {

	void onCollectionDataLoaded(List<PictorialData> pictorialDatas);

	void onCollectionDataFailed();
}
