/*
 * Callback pair for collected items loaded from the database: a list on success, or a failure with
 * no details.
 */
package com.ralsadex.joylockscreen.wallpaper.dao;

import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;

import java.util.List;

/**
 * 从数据库中获取的收藏数据
 */
public interface OnDatabaseCollectionListener {
	void onDatabaseCollectionLoaded(List<PictorialData> pictorialDatas);

	void onDatabaseCollectionFailed();
}
