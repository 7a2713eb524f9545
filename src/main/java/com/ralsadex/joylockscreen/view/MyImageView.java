/*
 * ImageView that records in the static flag isTochDown, shared by all instances, that a touch
 * began on one of them; each ACTION_DOWN sets it, and every event is then passed on unchanged.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MyImageView extends ImageView {

	public static boolean isTochDown;

	public MyImageView(Context context) {
		super(context);
		
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN){
			isTochDown = true;
		}
		return super.dispatchTouchEvent(event);
	}

}
