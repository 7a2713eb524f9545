/*
 * Forwards duplicate removal and updates of network batches to whichever IPictorialDataState was
 * set last, after binding that state to the manager. setState must be called first, because the
 * state starts out null.
 */
package com.ralsadex.joylockscreen.wallpaper.dao;

import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;

import java.util.List;

public class PictorialDataStateContext implements IPictorialDataOperation{

    PictorialDataManager manager;
    IPictorialDataState state;
    public PictorialDataStateContext(PictorialDataManager manager) {
        this.manager = manager;
    }

    /**
     * The states are static members of IPictorialDataState, so setContext rebinds a shared object
     * to this manager.
     */
    public void setState(IPictorialDataState state) {
        this.state = state;
        this.state.setContext(manager);
    }

    @Override
    public void removeDuplicate(List<PictorialData> networkData) {
        state.removeDuplicate(networkData);
    }

    @Override
    public void updateData(List<PictorialData> networkData) {
        state.updateData(networkData);
    }
}
