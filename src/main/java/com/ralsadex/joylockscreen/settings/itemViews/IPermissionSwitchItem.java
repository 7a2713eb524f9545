/*
 * Contract for permission rows that can be shown, hidden, report grant state, show a result toast
 * and notify a listener.
 */
package com.ralsadex.joylockscreen.settings.itemViews;

public interface IPermissionSwitchItem extends IBaseItem {

    void show2();

    void hide();


    /**
     * 显示权限是否开启的消息
     */
    void showResultToast();

    boolean isGranted();

    void findViews();

    /**
     * 设置隐藏时的回调监听
     */
    void setOnStateListener(PermissionStateListener l);
}
