/*
 * Callbacks for the bottom-bar buttons of the wallpaper browser, each given the tapped view.
 */
package com.ralsadex.joylockscreen.view.lockmap;

import android.view.View;

public interface ILockMapListener {
	void onPlayerClick(View view);
	void onSaveClick(View view);
	void onDeleteClick(View view);
	void onSettingClick(View view);
}
