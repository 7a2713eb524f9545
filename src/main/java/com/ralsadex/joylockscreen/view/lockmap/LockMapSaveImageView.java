/*
 * Bottom-bar image button that shows the save icon and hands each click to the onSaveClick
 * callback of its ILockMapListener. Every constructor runs initView, which registers the view as
 * its own click listener and sets the icon. setILockMapBottomClick must supply the listener before
 * the first click reaches handleClick.
 */
package com.ralsadex.joylockscreen.view.lockmap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.joylockscreen.R;

public class LockMapSaveImageView extends LockMapImageView {
    private ILockMapListener listener;

    public LockMapSaveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LockMapSaveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LockMapSaveImageView(Context context) {
        super(context);
        initView();
    }

    @Override
    void initView() {
        // Passing this works because the LockMapImageView base type is a View.OnClickListener.
        setOnClickListener(this);
        setImageResource(R.drawable.ic_save_normal);
    }

    @Override
    void handleClick(View v) {
        // Dereferences listener directly, so a click before setILockMapBottomClick throws
        // NullPointerException.
        listener.onSaveClick(v);
    }

    public void setILockMapBottomClick(ILockMapListener listener){
        this.listener=listener;
    }
}
