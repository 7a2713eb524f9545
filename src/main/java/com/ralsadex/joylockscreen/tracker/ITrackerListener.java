/*
 * Marker interface with no methods, so implementing it adds no obligations.
 */
package com.ralsadex.joylockscreen.tracker;

public interface ITrackerListener {

}
