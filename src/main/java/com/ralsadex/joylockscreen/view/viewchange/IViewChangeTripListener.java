/*
 * Callback for the end of a spring-back or spring-forward animation.
 */
package com.ralsadex.joylockscreen.view.viewchange;

/**
 * 监听:拉伸回弹 是否完成的监听
 */
public interface IViewChangeTripListener {
    void onBackComplete();
    void onForwardComplete();
}
