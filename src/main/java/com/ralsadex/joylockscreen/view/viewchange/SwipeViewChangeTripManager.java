/*
 * Stretch manager variant whose drag only needs to pass a quarter of the range to complete.
 */
package com.ralsadex.joylockscreen.view.viewchange;

public class SwipeViewChangeTripManager extends AViewChangeTripManager{
    @Override
    float getThreshold() {
        return 0.25f;
    }
}
