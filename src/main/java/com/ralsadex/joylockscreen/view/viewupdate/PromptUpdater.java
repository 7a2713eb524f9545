/*
 * Forwards PromptInfo events from the event bus to its views via dispatch, subscribing in refresh
 * and unsubscribing in unregister.
 */
package com.ralsadex.joylockscreen.view.viewupdate;

import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;

/**
 * 自定义提示信息
 */
public class PromptUpdater extends AViewUpdater implements Subscriber<PromptInfo> {
    @Override
    Object getValue() {
        return getPromptInfo();
    }

    public PromptUpdater(IViewUpdate... viewUpdates) {
        super(viewUpdates);
    }

    /**
     * Value reported before any event: success with an empty message.
     */
    PromptInfo getPromptInfo() {
        return new PromptInfo(true, "");
    }

    @Override
    public void refresh() {
        // unregister mirrors this step by unsubscribing before it calls super.unregister.
        EventbusCenter.getInstance().register(PromptInfo.class, this);
        super.refresh();
    }


    @Override
    void unregister() {
        EventbusCenter.getInstance().unregister(PromptInfo.class, this);
        super.unregister();
    }

    public void onEvent(PromptInfo promptInfo) {
        dispatch(promptInfo);
    }
}
