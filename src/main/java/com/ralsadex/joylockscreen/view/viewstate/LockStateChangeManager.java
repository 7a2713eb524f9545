/*
 * Broadcasts a LockState to every registered ILockStateChange listener, in the order the
 * collection iterates.
 */
package com.ralsadex.joylockscreen.view.viewstate;

import com.ralsadex.joylockscreen.view.ACollectionManager;

public class LockStateChangeManager extends ACollectionManager<ILockStateChange> {

    public void onLockStateChanged(LockState state){
        for(ILockStateChange stateChange:items){
            stateChange.onLockStateChanged(state);
        }
    }

}
