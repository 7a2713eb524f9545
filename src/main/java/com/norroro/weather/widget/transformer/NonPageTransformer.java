/*
 * Page transformer that only sets each page's horizontal scale to 0.999; DEFAULT is the shared
 * instance that other transformers use as their delegate.
 */
package com.norroro.weather.widget.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class NonPageTransformer implements ViewPager.PageTransformer {

    public final static ViewPager.PageTransformer DEFAULT = new NonPageTransformer();

    public void transformPage(View view, float position) {
        view.setScaleX(0.999f);
    }
}
