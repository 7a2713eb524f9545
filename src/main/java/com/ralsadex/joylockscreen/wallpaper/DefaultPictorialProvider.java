/*
 * Supplies lock screen pictures from the collected list held by the PictorialDataManager
 * singleton, and forwards that manager's data updates to an IPictorialChange callback.
 */
package com.ralsadex.joylockscreen.wallpaper;

import android.util.Log;

import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;
import com.ralsadex.joylockscreen.wallpaper.dao.OnDataChangeListener;
import com.ralsadex.joylockscreen.wallpaper.dao.PictorialDataManager;
import com.ralsadex.joylockscreen.wallpaper.dao.RequestSource;

import java.util.ArrayList;
import java.util.List;

public class DefaultPictorialProvider implements IPictorialProvider {
    private OnDataChangeListener dataListener;
    /**
     * Reused buffer handed out to callers: each call to getLatestPictorialData2 clears and refills
     * it, so a list a caller kept changes on the next call.
     */
    private List<PictorialData> pictorialData = new ArrayList<>();

    @Override
    public List<PictorialData> getLatestPictorialData2() {
        pictorialData.clear();
        pictorialData.addAll(PictorialDataManager.getInstance().getCollectedList());
        LogUtils.error("ylk", "DefaultPictorialProvider:getLatestPictorialData().size=" + PictorialDataManager.getInstance().getCollectedList().size());
        return pictorialData;
    }
    @Override
    public void setChangeListener(final IPictorialChange listener) {
        // Wraps the callback in a listener that reports type 3 and registers it with the manager;
        // a second call registers another listener, and the field keeps only the newest.
        dataListener = new OnDataChangeListener() {
            @Override
            public void onDataUpdate(List<PictorialData> list, RequestSource requestSource) {
                Log.d("XDJ", "DefaultPictorialProvider onDataUpdate() list.size()=" + list.size());
                listener.onChanged();
            }
            @Override
            public int getListenerType() {
                return 3;
            }
        };
        PictorialDataManager.getInstance().addDataChangeListener(dataListener);
    }
}
