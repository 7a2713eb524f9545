/*
 * Pushes a Boolean flag to its targets from event-bus CurtainEvent posts. refresh subscribes to
 * CurtainEvent and then pushes the default false, and unregister unsubscribes. Each event received
 * is passed on through dispatch.
 */
package com.ralsadex.joylockscreen.view.viewupdate;

import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;

/**
 * 在需要在观察者中锁定更新
 *
 */
public class CurtainUpdater  extends AViewUpdater implements Subscriber<CurtainUpdater.CurtainEvent> {

    protected CurtainUpdater(){
        super();
    }

    @Override
    Object getValue() {
        return getDefaultValue();
    }

    Boolean getDefaultValue(){
        return false;
    }

    @Override
    public void refresh() {
        //注册
        EventbusCenter.getInstance().register(CurtainEvent.class,this);
        // Subscription comes first, so an event posted during the initial push still reaches this
        // updater.
        super.refresh();
    }

    @Override
    void unregister() {
        EventbusCenter.getInstance().unregister(CurtainEvent.class,this);
        super.unregister();
    }

    /**
     * Sends the event's state flag to every target.
     */
    public void onEvent(CurtainEvent event) {
        //发送到了观察者
        dispatch(event.state);
    }

    public static class CurtainEvent{
        private boolean state; //锁定状态

    }
}
