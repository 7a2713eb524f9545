/*
 * EditText with a clear button in the end compound-drawable slot and a hook for the back key. The
 * constructor installs the icon hidden, and callers show it with setClearIconVisible. A tap
 * released over the icon empties the field and hides the icon again. onKeyPreIme reports back-key
 * releases to the EditCallback before the input method handles them.
 */
package com.norroro.weather.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.norroro.weather.R;

public class MySearchView extends EditText {
	private Drawable clearIcon;
	private MySearchView.EditCallback backKeyCallback;

	public MySearchView(Context context) {
		this(context, null);
	}

	public MySearchView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public MySearchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initClearIcon();
	}

	/**
	 * Uses an end drawable given in XML and falls back to text_clear. Its bounds are set to its
	 * intrinsic size, because setCompoundDrawablesRelative expects drawables that already have
	 * bounds.
	 */
	private void initClearIcon() {
		clearIcon = getCompoundDrawablesRelative()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.text_clear);
		}
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawablesRelative()[2] != null) {
			int eventX = (int) event.getX();
			boolean isInnerWidth = false;
			// The hit zone is the band between the plain end padding and the total end padding,
			// which holds the icon. In LTR with width 400, paddingEnd 10 and totalPaddingEnd 42, x
			// must lie strictly between 358 and 390. In RTL the same band sits on the left,
			// between 10 and 42.
			if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
				isInnerWidth = eventX < getTotalPaddingEnd() && eventX > getPaddingEnd();
			} else {
				isInnerWidth = eventX > (getWidth() - getTotalPaddingEnd()) && eventX < (getWidth() - getPaddingEnd());
			}

			if (isInnerWidth) {
				// super.onTouchEvent still receives this event below, so normal touch handling
				// continues after the text is cleared.
				setText("");
				setClearIconVisible(false);
			}
		}
		return super.onTouchEvent(event);
	}

	public void setClearIconVisible(boolean clearIconVisible) {
		Drawable right = clearIconVisible ? clearIcon : null;
		setCompoundDrawablesRelative(getCompoundDrawablesRelative()[0],
				getCompoundDrawablesRelative()[1], right, getCompoundDrawablesRelative()[3]);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
			if (backKeyCallback != null) {
				backKeyCallback.onBackKeyPressed();
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}

	public void setBackKeyPressCallBack(MySearchView.EditCallback callBack) {
		this.backKeyCallback = callBack;
	}

	public interface EditCallback {
		public void onBackKeyPressed();
	}
}
