/*
 * Callback pair for pictorial items loaded from the database: the list, or a failure with no
 * details.
 */
package com.ralsadex.joylockscreen.wallpaper.dao;

import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;

import java.util.List;

/**
 * 数据库数据
 */

public interface OnDatabaseListener {
	void onDatabaseLoaded(List<PictorialData> pictorialDatas);

	void onDatabaseFailed();
}
