/*
 * Callback that a picture provider invokes once its data has changed.
 */
package com.ralsadex.joylockscreen.wallpaper;

/**
 * <p/>
 * 美图数据改变监听
 */
public interface IPictorialChange {
    void onChanged();
}
