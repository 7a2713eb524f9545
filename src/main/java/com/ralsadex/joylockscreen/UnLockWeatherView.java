/*
 * An ImageView subclass whose only constructor is protected and passes a null Context to
 * ImageView.
 */
package com.ralsadex.joylockscreen;

import android.widget.ImageView;

public class UnLockWeatherView extends ImageView {

    protected UnLockWeatherView() {
        super(null);
    }
}
