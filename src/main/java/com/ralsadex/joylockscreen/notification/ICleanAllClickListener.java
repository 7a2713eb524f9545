package com.ralsadex.joylockscreen.notification;

/**
 * <p> Listener for clicks on the clean all button.
 */
public interface ICleanAllClickListener {
    void onCleanAllClick();
}
