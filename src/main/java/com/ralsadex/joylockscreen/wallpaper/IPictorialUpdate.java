package com.ralsadex.joylockscreen.wallpaper;

/**
 * <p/>
 * 锁屏美图更新接口
 */
public interface IPictorialUpdate {

}
