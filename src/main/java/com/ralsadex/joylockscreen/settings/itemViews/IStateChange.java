package com.ralsadex.joylockscreen.settings.itemViews;

/**
 * 状态变化类接口
 */

public interface IStateChange {



}
