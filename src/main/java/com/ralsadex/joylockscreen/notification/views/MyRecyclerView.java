/*
 * List view for lock screen notifications that fades itself in or out when the surrounding layout
 * expands or collapses, and follows a vertical page offset. It adds up scroll deltas into
 * scrollOffset and tells ad listeners when the list leaves or returns to the top. When scrolling
 * goes idle, it posts a header time event each time the first visible item changes between
 * position 0 and any other. While hidden it ignores touch.
 */
package com.ralsadex.joylockscreen.notification.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.notification.INotificationsLayoutChange;
import com.ralsadex.joylockscreen.utils.AndroidUtil;
import com.ralsadex.joylockscreen.view.IDisallowIntercept;
import com.ralsadex.joylockscreen.view.chargingview.ads.IAdsShowListener;
import com.ralsadex.joylockscreen.view.viewchange.IIViewChange;
import com.ralsadex.joylockscreen.view.viewupdate.HeaderCenterTimeEvent;

import java.util.ArrayList;
import java.util.Collections;

public class MyRecyclerView extends RecyclerView implements INotificationsLayoutChange, IIViewChange {

    /**
     * Set by collapse and cleared by expand; it blocks touch and stops onChange from altering
     * alpha.
     */
    private boolean hidden = false;
    private ObjectAnimator alphaAnimator;
    private IDisallowIntercept disallowInterceptor;
    /**
     * Running sum of vertical scroll deltas; only resetToTop clears it.
     */
    private int scrollOffset;
    /**
     * True once scrollOffset is above 0, at which point listeners got onAdHide; it returns to
     * false, with onAdShow, only when checked from the top side.
     */
    private boolean adsShown = false;
    /**
     * Last header time state posted, so an event is only sent when it changes.
     */
    private boolean headerTimeVisible = true;

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetScrollOffset();
    }

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void resetScrollOffset(){
        scrollOffset = 0;
    }

    private void updateAdsState(boolean fromTop){
        // Leaving the top is caught on every scroll, but a return to the top only on idle or
        // reset: scrolling +30 gives offset 30 and onAdHide; scrolling −30 back to 0 does nothing
        // until idle, which then sends onAdShow.
        if(fromTop && adsShown){
            adsShown = scrollOffset > 0;
            if(!adsShown){
                notifyAdsState(true);
            }
        }else if(!fromTop && !adsShown){
            adsShown = scrollOffset > 0;
            if(adsShown) {
                notifyAdsState(false);
            }
        }
    }

    private ArrayList<IAdsShowListener> adsListeners;
    /**
     * The list is made on first use; the same listener added twice is notified twice.
     */
    public void addAdsListeners(IAdsShowListener... listener){
        if(adsListeners == null){
            adsListeners = new ArrayList<>(2);
        }
        Collections.addAll(adsListeners, listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setDisallowIntercept(IDisallowIntercept disallowInterceptor) {
        this.disallowInterceptor = disallowInterceptor;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // With more than two items, each new gesture asks the parent to let the list keep its
        // touches; the adapter must be set by then.
        if(e.getAction() == MotionEvent.ACTION_DOWN && disallowInterceptor != null && getAdapter().getItemCount() > 2){
            disallowInterceptor.disallowIntercept();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false while hidden lets touches go to views beneath the faded-out list.
        return hidden ? false : super.onTouchEvent(e);
    }

    @Override
    public void onLayoutExpanded() {
        hidden = false;
        if(getVisibility() != VISIBLE || getAlpha() < 1){
            if(alphaAnimator != null){
                // Cancelling a running fade-out runs its cancel callback, which sets alpha to 0,
                // so the fade-in below starts from 0.
                alphaAnimator.cancel();
            }

            alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 1.f);
            alphaAnimator.setDuration(1000);
            alphaAnimator.addListener(new Animator.AnimatorListener(){

                @Override
                public void onAnimationStart(Animator animation) {
                    // Visibility is set when the fade starts, since a collapsed list is INVISIBLE.
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    setVisibility(VISIBLE);
                    setAlpha(1);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            alphaAnimator.start();
        }
    }

    @Override
    public void onLayoutCollapsed() {
        hidden = true;
        if(getVisibility() != INVISIBLE) {
            // Cancelling a running fade-in sets alpha to 1 first, so this fade-out always starts
            // from full opacity in that case.
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
            }

            alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 0.f);
            alphaAnimator.setDuration(1000);
            alphaAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    setVisibility(INVISIBLE);
                    setAlpha(0);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            alphaAnimator.start();
        }
    }

    @Override
    public void onChange(@FloatRange float offset) {
        // The list moves up by the offset times the screen height; alpha is 1 − 2 × offset,
        // clamped at 0, so offset 0.25 gives 0.5 and 0.5 or more gives 0.
        setTranslationY(-offset * AndroidUtil.getScreenHeight());
        if(getVisibility() == VISIBLE && !hidden){
            setAlpha(1.f - 2 * offset > 0 ? 1 - 2 * offset : 0);
        }
    }

    private void notifyAdsState(boolean show){
        if(adsListeners != null && !adsListeners.isEmpty()){
            if(show){
                for(IAdsShowListener listener : adsListeners){
                    listener.onAdShow();
                }
            }else{
                for(IAdsShowListener listener : adsListeners){
                    listener.onAdHide();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // Ads and header state are settled only when scrolling stops, not on every frame.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            updateAdsState(true);
            LayoutManager lm = this.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                if (((LinearLayoutManager) lm).findFirstVisibleItemPosition() == 0) {
                    if (!headerTimeVisible) {
                        headerTimeVisible = true;
                        EventbusCenter.getInstance().post(HeaderCenterTimeEvent.create(true, HeaderCenterTimeEvent.TYPE.HEADER_CENTER_TIME_EVENT_LOCKTIME));
                    }
                } else {
                    if (headerTimeVisible) {
                        headerTimeVisible = false;
                        EventbusCenter.getInstance().post(HeaderCenterTimeEvent.create(false, HeaderCenterTimeEvent.TYPE.HEADER_CENTER_TIME_EVENT_LOCKTIME));
                    }
                }
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // dy is positive when scrolling down, so the sum stays above 0 while the list is away from
        // its top.
        scrollOffset += dy;
        updateAdsState(false);
    }

    /**
     * Clears the sum and sends the top-side ad and header updates without scrolling the list
     * itself.
     */
    public void resetToTop() {
        resetScrollOffset();

        updateAdsState(true);

        if (!headerTimeVisible) {
            headerTimeVisible = true;
            EventbusCenter.getInstance().post(HeaderCenterTimeEvent.create(true, HeaderCenterTimeEvent.TYPE.HEADER_CENTER_TIME_EVENT_LOCKTIME));
        }
    }

    public boolean isHidden() {
        return hidden;
    }

}
