/*
 * Switch row contract for turning the setting on or handling a request to turn it off.
 */
package com.ralsadex.joylockscreen.settings.itemViews;

public interface ISwitchItem extends IBaseItem {

    void enableJoy();

    void onDisableRequested();

}
