/*
 * Bound service that exposes IJoyLockScreen to other processes; each bind returns a new binder
 * whose query reads the enable flag stored through SpUtils.
 */
package com.ralsadex.joylockscreen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.ralsadex.joylockscreen.utils.SpUtils;

public class JoyLockScreenService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new JoyLockScreenBinder();
    }

    class JoyLockScreenBinder extends IJoyLockScreen.Stub {

        @Override
        public boolean isJoyLockScreenRunning() throws RemoteException {
            // Reads the preference on every call, so the answer follows the current setting; calls
            // from remote processes arrive on a binder thread.
            return SpUtils.isEnableJoy(LockApplication.getContext());
        }
    }
}
