/*
 * Contract for resetting a view's state, controlled by a boolean flag.
 */
package com.ralsadex.joylockscreen.view;

public interface IViewStateReset {
    void resetState(boolean reset);
}
