/*
 * Empty interface; implementing it adds no behavior.
 */
package com.ralsadex.joylockscreen.view;

public interface IBatteryManaginChange {
}
