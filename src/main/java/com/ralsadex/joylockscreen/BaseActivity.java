/*
 * Base activity for the app's screens: while one of them is resumed, LockManager is marked
 * suspended, and the mark is cleared again when it pauses.
 */
package com.ralsadex.joylockscreen;

import android.app.Activity;

public class BaseActivity extends Activity {
    @Override
    protected void onPause() {
        super.onPause();
        LockManager.getInstance().setSuspended(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LockManager.getInstance().setSuspended(true);
    }
}
