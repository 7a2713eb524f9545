/*
 * Holds a list of updaters and drives them together: start calls refresh on each in registration
 * order, and stop calls unregister on each.
 */
package com.ralsadex.joylockscreen.view.viewupdate;

import java.util.ArrayList;
import java.util.List;

public class ViewUpdateManager {

    private List<AViewUpdater> updaters;

    public ViewUpdateManager() {
        updaters = new ArrayList<>(4);
    }

    /***
     * 注册，添加到管理列表中
     * @param viewUpdater
     */
    public void register(AViewUpdater... viewUpdater) {
        // Duplicates by equals are skipped, so an updater passed twice is refreshed only once per
        // start.
        for (AViewUpdater viewUpdate : viewUpdater) {
            if (!updaters.contains(viewUpdate))
                updaters.add(viewUpdate);
        }
    }

    /***
     * 开启管理
     */
    public void start() {
        for (AViewUpdater updater : updaters) {
            updater.refresh();
        }
    }

    public void stop() {
        for (AViewUpdater updater : updaters) {
            updater.unregister();
        }
    }
}
