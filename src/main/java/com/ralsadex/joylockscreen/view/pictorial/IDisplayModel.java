/*
 * Marker interface with no methods, used as a common type for display models.
 */
package com.ralsadex.joylockscreen.view.pictorial;

public interface IDisplayModel  {
}
