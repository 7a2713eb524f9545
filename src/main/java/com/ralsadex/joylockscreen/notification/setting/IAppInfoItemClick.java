/*
 * Callback that receives a tapped item's position and its AppInfo.
 */
package com.ralsadex.joylockscreen.notification.setting;

public interface IAppInfoItemClick {

    void onItemClick(int position,AppInfo mData);

}
