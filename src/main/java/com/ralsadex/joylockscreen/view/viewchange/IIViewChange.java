package com.ralsadex.joylockscreen.view.viewchange;

import android.support.annotation.FloatRange;

/**
 * 处理界面UI视图监听:是监听UI视图数据的方法
 */
public interface IIViewChange {
    /**
     * UI View 的改变方法
     */
    void onChange(@FloatRange float progress);
}
