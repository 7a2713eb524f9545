package com.ralsadex.joylockscreen.system;

/**
 * TrackerStartLockService implements this to refresh the lock view.
 */
public interface ICloseSystem {

	/**
	 * Called when system dialogs are closed with the "globalactions" reason.
	 */
	public void onSystemDialogClosed();
}
