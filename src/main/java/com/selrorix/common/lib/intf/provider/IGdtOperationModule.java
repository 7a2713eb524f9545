/*
 * Declares ad display calls for an app wall, native, banner, interstitial and splash ads. The
 * interstitial takes an Activity, a display flag and a BaseRecord, and the splash takes an
 * Activity, a container view, an int timeout and a BaseEntry.
 */
package com.selrorix.common.lib.intf.provider;

import android.app.Activity;
import android.view.ViewGroup;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.BaseEntry;
import app.protocol.BaseRecord;

public interface IGdtOperationModule extends IModuleProvider {
    void showGdtAppWall();

    void showNativeMediaAD();

    void showGdtInterstitialAD(Activity activity, boolean isdisplay, BaseRecord handler);

    void showGdtSplashAD(Activity activity, ViewGroup adContainer, int timeout, BaseEntry handler);

    void showGdtBannerAD();

}
