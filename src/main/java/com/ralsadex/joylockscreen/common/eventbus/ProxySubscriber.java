package com.ralsadex.joylockscreen.common.eventbus;

/**
 * Wraps a subscriber so the bus can hold it either weakly or strongly.
 */
public interface ProxySubscriber {
    /**
     * Returns the subscriber object this proxy delegates to.
     */
    Object getTarget();

	/**
	 * @return how this proxy references its subscriber
	 */
	ReferenceStrength getReferenceStrength();
	
	/**
     * Clean up reference to the subscriber.
     */
    void release();

}
