/*
 * Base ViewPager page transformer that runs the delegate transformer first and then the subclass's
 * applyTransform, so the subclass's settings win over the delegate's; a null delegate is skipped.
 */
package com.norroro.weather.widget.transformer;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {

	protected ViewPager.PageTransformer delegate = NonPageTransformer.DEFAULT;

	protected abstract void applyTransform(View view, float position);

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void transformPage(View view, float position) {
		if (delegate != null) {
			delegate.transformPage(view, position);
		}
		applyTransform(view, position);
	}

}
