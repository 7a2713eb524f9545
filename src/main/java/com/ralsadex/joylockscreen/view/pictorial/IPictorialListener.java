/*
 * Callback interface for being told that a pictorial has been updated.
 */
package com.ralsadex.joylockscreen.view.pictorial;

public interface IPictorialListener {
    void onPictorialUpdate();
}
