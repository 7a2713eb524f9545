/*
 * Callbacks for an ad view attaching to a container and for its image becoming ready or loaded.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads;

import android.view.ViewGroup;

public interface IAdImgLoadedReady {
    public void onAdViewAttached(ViewGroup container);
    public void onAdImgReady();
    public void onAdImgLoaded();
}
