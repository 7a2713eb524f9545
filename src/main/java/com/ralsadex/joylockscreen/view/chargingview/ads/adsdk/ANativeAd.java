package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk;

import android.view.View;

/**
 * native 广告代理类 破耦性
 */
public abstract class ANativeAd {

    public abstract void destroy();

    /**
     * Private and never assigned in this class, so getTag returns null.
     */
    private Object tag = null;

    /**
     * 注册View
     *
     * @param view
     */
    public abstract void registerView(View view);

    /**
     * Called before the ad's views are built; an ad network that needs to load assets first does
     * it here.
     */
    public void prepare() {
    }

    /**
     * Detaches the ad from the view it was registered with.
     */
    public void unregisterView() {
    }

    /**
     * 获取tag
     *
     * @return
     */
    public Object getTag() {
        return this.tag;
    }


}
