/*
 * Base RelativeLayout for magazine render views. Its three constructors pass straight through to
 * RelativeLayout, and the only addition is debug logging of window focus changes.
 */
package com.selrorix.magazine.vendor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.protocol.Logger;
import app.protocol.LoggerFactory;

public abstract class MagazineRenderView extends RelativeLayout {
	private Logger logger = LoggerFactory
			.getLoggerByClass(MagazineRenderView.class);
	public MagazineRenderView(Context context) {
		super(context);
	}

	public MagazineRenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MagazineRenderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// The superclass handling runs first and the log comes after it, so focus behaviour is the
		// same as RelativeLayout's.
		super.onWindowFocusChanged(hasWindowFocus);
		logger.debug("[onWindowFocusChanged()] [{}] ]",hasWindowFocus);
	}
}
