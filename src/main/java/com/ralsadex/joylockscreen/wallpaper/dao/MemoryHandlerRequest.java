/*
 * First link in the request chain, answering from the manager's in-memory lists. Normal requests
 * with data go to every registered listener as copies; an empty list passes the request to the
 * next link. Collection requests are first gated on the wallpaper switch, then answered from
 * memory or passed on.
 */
package com.ralsadex.joylockscreen.wallpaper.dao;

import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;
import com.ralsadex.joylockscreen.wallpaper.sdk.PictorialSdkFacede;

import java.util.List;

public class MemoryHandlerRequest extends HandlerRequest {

    @Override
    public void requestData(PictorialDataManager manager) {
        LogUtils.debug("XDJ","requestData: MemoryHandlerRequest");
        List<OnDataChangeListener> listeners = manager.getDataChangeListeners();
        // With no listeners, it returns without passing the request on, so no later link runs.
        if(listeners.size()==0){
            LogUtils.error("XDJ","MemoryHandlerRequest requestData: mOnDataResultListeners.size()==0");
            return;
        }
        List<PictorialData> list = manager.getDataList();
        if (list.size() > 0) {
            LogUtils.debug("XDJ","requestData success: MemoryHandlerRequest mList.size()=" + list.size());
            for (OnDataChangeListener listener : listeners) {
                if (listener != null) {
                    LogUtils.debug("XDJ","MemoryHandlerRequest onDataUpdate()");
                    // Each non-null listener gets its own copy from getDataCopy, tagged MEMORY.
                    listener.onDataUpdate(manager.getDataCopy(),RequestSource.MEMORY);
                }
            }
        } else {
            LogUtils.debug("XDJ","requestData fail: MemoryHandlerRequest");
            // An empty memory list sends the request to the next link, where the database can be
            // loaded.
            dispatch(manager, RequestType.NORMAL_DATA);
        }
    }

    @Override
    public void requestCollectionData(PictorialDataManager manager) {
        OnCollectionDataResultListener listener = manager.getCollectionResultListener();
        // When the wallpaper switch is off, the listener is told the load failed and the chain is
        // not used.
        if(!PictorialSdkFacede.isWallpaperEnabled()){
            LogUtils.warn("XDJ", "后台画报开关 关闭");
            listener.onCollectionDataFailed();
            return;
        }
        if(listener==null){
            LogUtils.error("XDJ","MemoryHandlerRequest requestData: mOnDataChangeListener==null");
            return;
        }
        List<PictorialData> list = manager.getCollectionList();
        if (list.size() > 0) {
            // The collection list is passed directly, not as a copy.
            listener.onCollectionDataLoaded(list);
        } else {
            LogUtils.debug("XDJ","requestCollectionData fail: MemoryHandlerRequest");
            dispatch(manager, RequestType.COLLECTION_DATA);
        }
    }
}
