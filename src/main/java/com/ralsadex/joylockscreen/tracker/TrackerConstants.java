/*
 * Declares a class with no members, so it holds no constants.
 */
package com.ralsadex.joylockscreen.tracker;

public class TrackerConstants {
}
