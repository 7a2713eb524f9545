/*
 * Abstract frame layout in which every constructor inflates the subclass's layout into itself,
 * then calls initViews and then initListeners. These hooks run inside the superclass constructor,
 * before subclass field initializers, so those initializers can overwrite fields the hooks set.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public abstract class CustomLayout extends FrameLayout{
    public CustomLayout(Context context) {
        super(context);
        init();
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @LayoutRes
    protected abstract int getLayoutId();
    
    protected abstract void initViews();
    
    protected abstract void initListeners();
    
    protected void init() {
        inflate(getContext(), getLayoutId(), this);
        initViews();
        initListeners();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, ancestors are asked not to intercept the rest of this gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
