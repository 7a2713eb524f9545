package com.ralsadex.joylockscreen.common.eventbus;

/**
 * How the reference between the event bus and the subscribers should be handled.
 */
public enum ReferenceStrength {
	/**
	 * Meant in the sense of java.lang.ref weak references versus ordinary strong references.
	 */
	WEAK,
	STRONG;
}
