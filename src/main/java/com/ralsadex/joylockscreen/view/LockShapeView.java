/*
 * Touchable overlay that fades with a progress value and hides itself at zero progress. It keeps
 * its own touch gestures from its parent, and when clicked it calls resetState(false) on each
 * registered listener.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.view.viewchange.IIViewChange;

import java.util.ArrayList;
import java.util.List;

public class LockShapeView extends View implements ITransfer, IIViewChange {

    private boolean needsReset;
    /**
     * Reset listeners, called in the order they were added; a listener added twice is called
     * twice.
     */
    private List<IViewStateReset> resetListeners = new ArrayList<>(2);

    public LockShapeView(Context context) {
        this(context, null);
    }

    public LockShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("wh", "viewStateReset");
                for(IViewStateReset l: resetListeners)
                l.resetState(false);
            }
        });
    }

    @Override
    public void onChange(@FloatRange float progress) {
        this.setAlpha(progress);
        // Only an exact 0 hides the view, and GONE also stops it getting clicks; any small
        // positive progress keeps it visible and clickable.
        if (progress == 0) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On the first touch of a gesture, asks the parent chain not to intercept the rest of
            // it, so a sliding parent cannot take over this view's clicks.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

	public void addResetListeners(IViewStateReset... listeners) {
		for(IViewStateReset l: listeners)
			resetListeners.add(l);
	}

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Any nonzero alpha, including one set through onChange, clears the reset flag.
        if (alpha != 0) {
            needsReset = false;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
