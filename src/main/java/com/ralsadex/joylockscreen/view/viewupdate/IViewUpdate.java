package com.ralsadex.joylockscreen.view.viewupdate;

/**
 * 数据的观察者
 */
public interface IViewUpdate<T> {
    /**
     * 对状态值得更新
     */
    void update(T t);
}
