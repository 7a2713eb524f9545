/*
 * Marker interface that declares no methods for implementers to provide.
 */
package com.ralsadex.joylockscreen.settings.itemViews;

public interface IChargeSwitchChange {
}
