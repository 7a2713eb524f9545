/*
 * Guide layout that asks a listener to remove it when the user presses a key. Every dispatched key
 * event calls the RemoveViewListener, and a back key that reaches onKeyDown calls it again, after
 * which normal key handling continues.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.ralsadex.joylockscreen.utils.LogUtils;

public class NotificationPermissionGuideView extends RelativeLayout {

    /**
     * Must be set before the view can receive key events, because dispatchKeyEvent and onKeyDown
     * call the listener without a null check.
     */
    public void setRemoveViewListener(RemoveViewListener removeViewListener) {
        this.removeViewListener = removeViewListener;
    }

    private RemoveViewListener removeViewListener;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d("wh","=============disp");
        // Runs for every key event, down and up alike, so onRemove can be called more than once
        // for a single press.
        removeViewListener.onRemove();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                LogUtils.d("wh","=============onKeyDown");
                removeViewListener.onRemove();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface RemoveViewListener{
        void onRemove();
    }
    public NotificationPermissionGuideView(Context context) {
        super(context);
    }

    public NotificationPermissionGuideView(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationPermissionGuideView(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


    }
}
