/*
 * Bottom bar of the wallpaper browser. It inflates lock_map_bottom_layout1 into itself, becomes
 * the ILockMapListener of its play, setting, save and delete buttons, and passes each of their
 * callbacks unchanged to the listener set through setILockMapBottomClick. That listener must be
 * set before the first tap, because the forwarding methods call it directly. The three getters
 * expose the save, play and delete buttons so the owner can swap their icons.
 */
package com.ralsadex.joylockscreen.view.lockmap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsadex.joylockscreen.R;

public class LockMapBottomLayout extends LinearLayout implements ILockMapListener{
	
	private LockMapPalyerImageView playerImg;
	private LockMapSetImageView settingImg;
	private LockMapSaveImageView saveImg;
	private LockMapDeleteImageView deleteImg;
	private ILockMapListener listener;
	
	public LockMapSaveImageView getSaveImg(){
		return saveImg;
	}
	public LockMapPalyerImageView getPlayerImg(){
		return playerImg;
	}
	public LockMapDeleteImageView getDeleteImg(){
		return deleteImg;
	}

	public LockMapBottomLayout(Context context) {
		super(context);
		initViews();
	}

	public LockMapBottomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public LockMapBottomLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	/**
	 * Every constructor ends here, so all four buttons are always wired; the casts require the
	 * layout ids to hold these exact view types.
	 */
	private void initViews(){
		View.inflate(getContext(), R.layout.lock_map_bottom_layout1, this);
		playerImg = (LockMapPalyerImageView) findViewById(R.id.lock_map_palyer);
		playerImg.setILockMapBottomClick(this);
		settingImg = (LockMapSetImageView) findViewById(R.id.lock_map_setting);
		settingImg.setILockMapBottomClick(this);
		saveImg = (LockMapSaveImageView) findViewById(R.id.lock_map_save);
		saveImg.setILockMapBottomClick(this);
		deleteImg = (LockMapDeleteImageView) findViewById(R.id.lock_map_delete);
		deleteImg.setILockMapBottomClick(this);
	}
	
	/**
	 * Receives every forwarded click; LockMapLayout passes itself here.
	 */
	public void setILockMapBottomClick(ILockMapListener listener){
		this.listener = listener;
	}
	@Override
	public void onPlayerClick(View view) {
		listener.onPlayerClick(view);
	}
	@Override
	public void onSaveClick(View view) {
		listener.onSaveClick(view);
	}
	@Override
	public void onDeleteClick(View view) {
		listener.onDeleteClick(view);
	}
	@Override
	public void onSettingClick(View view) {
		listener.onSettingClick(view);
	}
}
