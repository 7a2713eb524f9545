/*
 * Callback a lock view uses to report that it is leaving, passing itself.
 */
package com.ralsadex.joylockscreen.view.lock;

import android.view.View;

public interface IViewExitListener {
	void onViewExit(View view);
}
