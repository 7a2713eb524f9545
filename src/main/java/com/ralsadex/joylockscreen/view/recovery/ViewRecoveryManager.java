/*
 * Runs a one-shot queue of registered view recoveries. A single shared instance is reached through
 * getInstance, and recover calls every registered IViewRecovery in turn, emptying the collection
 * as it goes.
 */
package com.ralsadex.joylockscreen.view.recovery;

import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.view.ACollectionManager;

import java.util.Iterator;

public class ViewRecoveryManager extends ACollectionManager<IViewRecovery> implements IViewRecovery {

    private ViewRecoveryManager(){

    }

    /**
     * The holder class is initialised on the first call here, so the instance is created lazily
     * and only once, under Java class-initialisation rules.
     */
    public static ViewRecoveryManager getInstance(){
        return ViewRecoveryManagerProduce.INSTANCE;
    }

    @Override
    public void recover() {
        LogUtils.debug("0524","recovery -1- size = "+items.size());
        // Each item is removed through the iterator right after its recover call, so a recovery
        // runs once per registration; if one throws, it and the later items stay registered.
        for(Iterator<IViewRecovery> it=items.iterator();it.hasNext();){
            IViewRecovery recovery = it.next();
            recovery.recover();
            it.remove();
        }
        LogUtils.debug("0524","recovery -2- size = "+items.size());
    }

    private static class  ViewRecoveryManagerProduce{
        private static ViewRecoveryManager INSTANCE = new ViewRecoveryManager();
    }
}
