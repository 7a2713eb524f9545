/*
 * Empty event type that carries no data; its class alone identifies it.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads;

public class AdsEvent {
}
