package com.ralsadex.joylockscreen.common.eventbus;

/**
 * The topic subscriber interface to be implemented.
 *
 * @param <T> the event type to subscribe to
 */
public interface TopicSubscriber<T> {
    /**
     * The event topic method, which receives the events sent on a topic.
     *
     * @param topic the topic channel, the  event was send on.
     * @param event the event to be received.
     */
    public void onTopicEvent(String topic, T event);

}
