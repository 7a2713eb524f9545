/*
 * Package-private click listener whose onClick takes no action for any clicked view.
 */
package com.ralsadex.joylockscreen.view.lockmap;

import android.view.View;

class LockMapLoaderClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
    }
}
