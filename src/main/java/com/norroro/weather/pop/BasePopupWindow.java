/*
 * Base class for full-screen popup windows that dim the host activity with a mask view and close
 * on back press or outside touch. The constructors set the mask colour and the animation switch,
 * then init makes the window fill the screen and take focus. setContentView installs a key
 * listener on the content view, and a global focus listener repeats that for each newly focused
 * view. Show methods call the platform show and then fade a mask view in over the activity's decor
 * view, and dismiss fades it out and removes it. The context must be an Activity because the mask
 * is added to its window. The field focusedView holds the last focused view, so a back press or
 * touch first hides the keyboard when that view is an EditText.
 */
package com.norroro.weather.pop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

/**
 * 自定义弹窗父类
 */
public abstract class BasePopupWindow extends PopupWindow {

    /**
     * When non-null, called after a back press or an outside touch dismisses the window; a direct
     * dismiss() call does not invoke it.
     */
    private OnCancelListener cancelListener;
    private int maskColor = Color.parseColor("#00000000"); // 蒙板背景色
    private boolean animationEnabled; //开启动画
    /**
     * Gates closing on back press and outside touch; a non-dismissable window still consumes back.
     */
    private boolean dismissable = true; // 是否触摸外围消失
    /**
     * True while maskView is attached to the decor view; removeMaskLayer skips removal when it is
     * false.
     */
    private boolean maskAdded = false;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    private View maskView;
    /**
     * Updated by the global focus listener; hideKeyboard uses its window token.
     */
    private View focusedView;
    private Context context;

    public BasePopupWindow(Context context,boolean animationEnabled) {
        super();
        // The constructor replaces the transparent field default with a semi-transparent grey for
        // the mask.
        maskColor = Color.parseColor("#72363636");
        this.animationEnabled = animationEnabled;
        this.context = context;
        init();
    }

    public BasePopupWindow(Context context) {
        this(context,true);
    }

    /**
     * Filling the parent makes the content view cover the whole screen, so a touch outside the
     * visible card lands on its touch listener; focusable lets the window receive the back key.
     */
    private void init() {
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
    }

    private boolean isAnimationEnabled() {
        return animationEnabled;
    }

    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);
        // During init the content view is still null, so this only takes effect once content
        // exists.
        updateTouchListener();
    }

    private void updateTouchListener() {
        if(getContentView() != null)
            getContentView().setOnTouchListener(new TouchCloseListener());
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // Reapplies the current outside-touch setting, which reinstalls the close listener on the
        // content view.
        this.setOutsideTouchable(isOutsideTouchable());
    }


    public boolean isDismissable() {
        return dismissable;
    }

    private class CustomGlobalListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // The new focus owner gets the back-key listener, so back is caught whichever view
            // holds focus.
            prepareContentView(newFocus);
            focusedView = newFocus;
        }
    }

    /**
     * Sets the content view and, if dismissable, closes the window on an outside touch.
     */
    @Override
    public void setContentView(View contentView) {
        // A null view is ignored and the previous content stays.
        if ( contentView != null ) {
            super.setContentView(contentView);
            prepareContentView(contentView);
            // Each call adds another focus listener to the view's tree observer.
            contentView.getViewTreeObserver().addOnGlobalFocusChangeListener(new CustomGlobalListener());
            if ( isDismissable() && isOutsideTouchable() ) {
                contentView.setOnTouchListener(new TouchCloseListener());
            }
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is shown first, then the mask fades in behind it.
        super.showAtLocation(parent, gravity, x, y);
        if(isAnimationEnabled())
            startShowAnimation();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        if(isAnimationEnabled())
            startShowAnimation();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        if(isAnimationEnabled())
            startShowAnimation();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        if(isAnimationEnabled())
            startShowAnimation();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the window closes, while the focused view is still
        // attached and has a window token.
        if ( focusedView != null && focusedView instanceof EditText ) {
            hideKeyboard();
        }

        super.dismiss();
        if(isAnimationEnabled())
            startDismissAnimation();
    }

    private void startShowAnimation() {
        // A running fade-out is cancelled first; its cancel handler removes the old mask before a
        // new one is made.
        if ( hideAnimator != null && hideAnimator.isRunning() ) {
            hideAnimator.cancel();
        }
        createMaskView();
        if ( showAnimator == null ) {
            // Created once on first show and reused for later shows.
            showAnimator = createShowAnimator();
        }
        if ( !showAnimator.isRunning() ) {
            showAnimator.start();
        }
    }

    private void startDismissAnimation() {
        if ( hideAnimator == null ) {
            hideAnimator = createDismissAnimator();
        }
        // Cancelling a running fade-in sets the mask to full alpha before fading out.
        if ( showAnimator != null && showAnimator.isRunning() ) {
            showAnimator.cancel();
        }
        if ( !hideAnimator.isRunning() ) {
            hideAnimator.start();
        }
    }

    private void createMaskView() {
        maskView = new View(getContext());
        maskView.setBackground(new ColorDrawable(maskColor));
    }

    private AnimatorSet createShowAnimator() {
        AnimatorSet set = new AnimatorSet();
        // Fades from 0.2 to 1 alpha over 420 ms; the mask is attached to the decor view when the
        // animation starts.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 0.2f, 1f);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                addMaskLayer();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancelled fade-in jumps to full opacity so the fade-out starts from 1.
                maskView.setAlpha(1f);
            }
        });

        set.setDuration(420);
        set.playTogether(alphaAnimator);
        return set;
    }

    private AnimatorSet createDismissAnimator() {
        AnimatorSet set = new AnimatorSet();
        // Fades from 1 to 0.2 alpha over 230 ms, and the mask is detached on end or cancel.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 1f, 0.2f);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeMaskLayer();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                removeMaskLayer();
                maskView.setAlpha(0.2f);
            }
        });

        set.playTogether(alphaAnimator);
        set.setDuration(230);
        return set;
    }

    private class CustomAddMaskLayerHandler implements Runnable {
        @Override
        public void run() {
            addMaskLayerNow();
        }
    }

    private void addMaskLayer() {
        // Views may only be added on the main thread, so other threads post the work to the main
        // looper.
        if ( Looper.myLooper() != Looper.getMainLooper() ) {
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new CustomAddMaskLayerHandler());
        } else {
            addMaskLayerNow();
        }
    }

    private void addMaskLayerNow() {
        if ( maskView == null ) {
            return;
        }
        // Casting requires an Activity context; the mask is added over the whole decor view at
        // MATCH_PARENT size.
        ViewGroup vg = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        if ( vg != null ) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            vg.addView(maskView, params);
            setMaskAdded(true);
        }
    }

    private class CustomRemoveMaskLayerHandler implements Runnable {
        @Override
        public void run() {
            removeMaskLayerNow();
        }
    }

    private void removeMaskLayer() {
        // Skipping when the mask is not attached avoids a removal with nothing to remove.
        if ( !isMaskAdded() ) {
            return;
        }
        if ( Looper.myLooper() != Looper.getMainLooper() ) {
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new CustomRemoveMaskLayerHandler());
        } else {
            removeMaskLayerNow();
        }
    }

    private void removeMaskLayerNow() {
        if ( maskView == null ) {
            return;
        }
        ViewGroup vg = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        if ( vg != null ) {
            vg.removeView(maskView);
            setMaskAdded(false);
        }
    }

    /**
     * Makes the given view focusable and adds the key listener that dismisses the window
     * when back is pressed.
     */
    private void prepareContentView(View v) {
        if (v != null) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.setOnKeyListener(new CustomKeyListener());
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // After the keyboard closes, focus moves to the content view; the focus listener then
        // records it, so the next back press or touch dismisses instead of hiding the keyboard
        // again.
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        getContentView().setFocusableInTouchMode(true);
        getContentView().setFocusable(true);
        getContentView().requestFocus();

    }

    private class CustomKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            boolean handled = true;
            // Back with an EditText focused only hides the keyboard and leaves the window open.
            // Back is consumed even when the window is not dismissable, and only its press acts,
            // so its release does not act on the focus the press moved. Other keys pass through.
            if (i == KeyEvent.KEYCODE_BACK) {
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    // the release of the same back press
                } else if (focusedView != null && focusedView instanceof EditText) {
                    hideKeyboard();
                } else if ( isDismissable() ) {
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            } else {
                handled = false;
            }

            return handled;
        }
    }

    private class TouchCloseListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean handled = false;
            // Acts only on the press. With an EditText focused, the first touch hides the keyboard
            // and is consumed, and a later touch dismisses. After a dismiss it returns false, so
            // the event is not consumed.
            if ( motionEvent.getAction() == MotionEvent.ACTION_DOWN ) {
                if ( focusedView != null && focusedView instanceof EditText ) {
                    hideKeyboard();
                    handled = true;
                } else if ( isDismissable() && isOutsideTouchable() ) {
                    dismiss();
                    if ( cancelListener != null ) {
                        cancelListener.onCancel();
                    }
                }
            }
            return handled;
        }
    }

    private boolean isMaskAdded() {
        return maskAdded;
    }

    private void setMaskAdded(boolean maskAdded) {
        this.maskAdded = maskAdded;
    }

    /**
     * Implemented by callers that need to know the user closed the window by back or outside
     * touch.
     */
    public interface OnCancelListener {
        void onCancel();
    }

}
