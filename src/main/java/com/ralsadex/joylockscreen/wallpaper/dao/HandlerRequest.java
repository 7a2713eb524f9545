package com.ralsadex.joylockscreen.wallpaper.dao;

import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;

import java.util.List;

/**
 * Base of a chain of request handlers. Each link either answers a request or passes it on with
 * dispatch. Subclasses answer normal and collection requests; storeData lets them clean a loaded
 * list before it is stored.
 */
public abstract class HandlerRequest {
    private HandlerRequest nextRequest;
    public final String TAG = "XDJ";

    public void setNextRequest(HandlerRequest nextRequest) {
        this.nextRequest = nextRequest;
    }

    /**
     * Passes the request to the next link matching its type. With no next link, or another type,
     * nothing happens and no listener is told.
     */
    public void dispatch(PictorialDataManager manager, RequestType requestCode) {
        if (nextRequest != null) {
            if(requestCode==RequestType.NORMAL_DATA){
                nextRequest.requestData(manager);
            }else if(requestCode==RequestType.COLLECTION_DATA){
                nextRequest.requestCollectionData(manager);
            }
        }
    }

    public abstract void requestData(PictorialDataManager manager);

    public abstract void requestCollectionData(PictorialDataManager manager);

    /**
     * Hands the list to the manager to remove entries whose files were deleted from the sd card.
     */
    public void storeData(PictorialDataManager manager, List<PictorialData> list) {
        manager.filterSdcardDeletedItems(list);
    }

}
