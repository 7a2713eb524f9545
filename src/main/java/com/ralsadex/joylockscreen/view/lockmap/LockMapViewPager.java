/*
 * ViewPager that swaps its internal scroller for a CustomDurationScroller through reflection,
 * filters touch input, and can play a short nudge animation. startScrollAnimation starts the
 * nudge, and computeScroll drives it in two legs using the flags animating, resetPending and
 * settled. While those flags mark a nudge in progress, dispatchTouchEvent swallows all touches.
 * resetToCenter jumps to the middle of the adapter's Integer.MAX_VALUE page range, leaving room to
 * page far in either direction.
 */
package com.ralsadex.joylockscreen.view.lockmap;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class LockMapViewPager extends ViewPager {


    /**
     * Integer.MAX_VALUE / 2 = 1073741823, the middle of the adapter's Integer.MAX_VALUE pages.
     */
    private int centerPosition = Integer.MAX_VALUE / 2;//定义中间值
    private CustomDurationScroller scroller = null;
    private boolean scrollEnabled = true;
    private boolean resetPending = false;
    private boolean animating = false;
    private boolean settled = false;
    public boolean swipeEnabled = true;

    public LockMapViewPager(Context context) {
        super(context);
        init();
    }

    public LockMapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initScroller();
    }

    public void resetToCenter() {
        setCurrentItem(centerPosition);//重置到中间位置
    }

    // 通过反射替换ViewPager内部的Scroller
    private void initScroller() {
        try {
            // Reflects on ViewPager's private mScroller and sInterpolator fields; if either lookup
            // fails, the exception is printed and scroller stays null.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            // Reuses ViewPager's own interpolator, so the replacement scroller keeps the same
            // easing curve.
            scroller =
                new CustomDurationScroller(getContext(), (Interpolator) sInterpolator.get(null));
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScrooll(boolean start) {
        scrollEnabled = start;
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        // Item 0 with no child views means there is nothing to page, so the touch is refused.
        if (getCurrentItem() == 0 && getChildCount() == 0) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent event) {
        if (getCurrentItem() == 0 && getChildCount() == 0) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (getCurrentItem() == 0 && getChildCount() == 0) {
                return false;
            }

            // Stops the parent from stealing the gesture, so horizontal drags stay with the pager.
            getParent().requestDisallowInterceptTouchEvent(true);
            // During a nudge every event is reported as consumed, so the user cannot drag
            // mid-animation.
            if (settled || resetPending) {
                return true;
            }
            // With setScrooll(false), only moves are dropped; down and up events still pass
            // through.
            if (ev.getAction() == MotionEvent.ACTION_MOVE && !scrollEnabled) {
                return true;
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // Empty
        }

        return false;
    }

    /**
     * Nudge trace: the first leg starts at x=0 and moves dx=100 over 500 ms. When it ends,
     * resetPending starts the second leg from 100 with dx=-100 back to 0. The second leg's frames
     * set settled, and its end clears settled and animating.
     */
    @Override public void computeScroll() {
        super.computeScroll();

        if (!animating) {
            return;
        }

        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
            if (!resetPending) {
                settled = true;
            }
        } else {
            if (resetPending) {
                scrollWithDuration(100, -100, 500);
                resetPending = false;
            }

            if (settled) {
                settled = false;
                animating = false;
            }
        }
    }

    private void scrollWithDuration(int from, int to, int duration) {
        // Scroller.startScroll takes a distance, not a target, so "to" is an offset; (100, -100)
        // ends at x=0.
        scroller.startScroll(from, 0, to, 0, duration);
        invalidate();
    }

    public void startScrollAnimation() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a Looper
        // thread; the flags are set 10 ms later on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                animating = true;
                resetPending = true;
                scrollWithDuration(0, 100, 500);
            }
        }, 10);
    }
}
