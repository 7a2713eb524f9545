package com.ralsadex.joylockscreen.view.viewchange;

/**
 * 实现UI布局距离和回弹的监听接口
 */
public interface IViewChangeTrip extends IIViewChange{

}
