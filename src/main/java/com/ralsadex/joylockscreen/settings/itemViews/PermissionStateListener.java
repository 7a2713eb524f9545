package com.ralsadex.joylockscreen.settings.itemViews;

/**
 * 权限状态接口
 */

public interface PermissionStateListener {


    /**
     * 当隐藏时回调
     */
    void onHide(IPermissionSwitchItem v);
}
