/*
 * Abstract handle over a loaded native ad, so callers can register and unregister a view, prepare
 * before binding and destroy it without touching the ad network's own types.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk;

import android.view.View;

/**
 * native 广告代理类 破耦性
 */
public abstract class ANativeAd {

    public abstract void destroy();

    private Object tag = null;

    /**
     * 注册View
     *
     * @param view
     */
    public abstract void registerView(View view);

    /**
     * 绑定前准备
     */
    public abstract void prepare();

    /**
     * 解除View注册
     */
    public abstract void unregisterView();

    /**
     * 获取tag
     *
     * @return
     */
    public Object getTag() {
        return this.tag;
    }


}
