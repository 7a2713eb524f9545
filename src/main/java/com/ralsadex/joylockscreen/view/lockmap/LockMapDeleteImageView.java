/*
 * Delete button. initView makes the view its own click listener and sets the delete icon, and
 * handleClick passes taps to onDeleteClick of the listener given through setILockMapBottomClick,
 * which LockMapBottomLayout sets to itself.
 */
package com.ralsadex.joylockscreen.view.lockmap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.joylockscreen.R;

public class LockMapDeleteImageView extends LockMapImageView{

	private ILockMapListener listener;
	public LockMapDeleteImageView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LockMapDeleteImageView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public LockMapDeleteImageView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Runs twice, once from the base constructor and once from this one; both runs set the same
	 * listener and image.
	 */
	@Override
	void initView() {
		this.setOnClickListener(this);
		this.setImageResource(R.drawable.ic_lock_map_delete);
	}

	@Override
	void handleClick(View view) {
		listener.onDeleteClick(view);
	}
	
	public void setILockMapBottomClick(ILockMapListener listener){
		this.listener = listener;
	}
}
