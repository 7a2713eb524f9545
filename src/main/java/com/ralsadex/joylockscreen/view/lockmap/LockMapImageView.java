/*
 * Abstract clickable image. Each constructor calls initView, and onClick passes every tap to
 * handleClick, so subclasses supply the setup and the click handling.
 */
package com.ralsadex.joylockscreen.view.lockmap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public abstract class LockMapImageView extends ImageView implements View.OnClickListener{

	public LockMapImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LockMapImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public LockMapImageView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Called from the base constructor, before subclass field initializers run.
	 */
	abstract void initView();
	
	@Override
	public void onClick(View v) {
		handleClick(v);
	}
	
	abstract void handleClick(View v);
}
