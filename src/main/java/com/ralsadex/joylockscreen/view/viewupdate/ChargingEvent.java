/*
 * Event type posted on the event bus when charging is detected.
 */
package com.ralsadex.joylockscreen.view.viewupdate;

public class ChargingEvent {
}
