/*
 * Callback that receives the tapped view when a row is clicked.
 */
package com.ralsadex.joylockscreen.settings.itemViews;

import android.view.View;

public interface NextClickListener {

    void onNext(View view);
}
