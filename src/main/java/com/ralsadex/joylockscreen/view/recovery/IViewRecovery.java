/*
 * Single-method callback for restoring a view to an earlier state.
 */
package com.ralsadex.joylockscreen.view.recovery;

public interface IViewRecovery {

    void recover();
}
