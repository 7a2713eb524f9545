/*
 * An empty class: it has no fields and no methods.
 */
package com.ralsadex.joylockscreen.notification.eventbusinfo;

public class NotifMsgInfo {
}
