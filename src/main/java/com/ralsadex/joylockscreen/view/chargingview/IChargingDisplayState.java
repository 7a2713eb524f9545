/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.ralsadex.joylockscreen.view.chargingview;

public interface IChargingDisplayState {
}
