/*
 * Callback for magazine results: receives a picture list on success, or an error code otherwise.
 */
package com.ralsadex.joylockscreen.wallpaper.sdk;

import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;

import java.util.List;

public interface IPictorialDataListener {

    void onDataReceived(List<PictorialData> pictorialDataList);

    void onDataError(int errorCode);
}
