package com.ralsadex.joylockscreen.common.eventbus;

/**
 * The subscriber interface to be implemented.
 *
 * @param <T> the event type to subscribe to
 */
public interface Subscriber<T> {
	/**
	 * The event method, which receives the events.
	 * 
	 * @param event the event to be received.
	 */
	public void onEvent( T event );

}
