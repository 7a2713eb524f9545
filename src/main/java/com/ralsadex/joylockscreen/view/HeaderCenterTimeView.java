/*
 * Shows a clock as "h:mm" or "HH:mm" whose visibility is driven by event-bus messages. Each event
 * adds its type to a set of hide reasons or removes it from that set, and the view fades in only
 * when the set is empty; otherwise it fades out. It starts at alpha 0 with one reason already
 * present, so it stays invisible until an event with that type and a false state arrives. The
 * constructors register it with the event bus and a recovery manager, and recover() unregisters it
 * from the bus.
 */
package com.ralsadex.joylockscreen.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.view.recovery.IViewRecovery;
import com.ralsadex.joylockscreen.view.recovery.ViewRecoveryManager;
import com.ralsadex.joylockscreen.view.viewupdate.HeaderCenterTimeEvent;

import java.util.EnumSet;
import java.util.Set;

/**
 * Header时钟时间
 */

public class HeaderCenterTimeView extends TextClock implements Subscriber<HeaderCenterTimeEvent>, IViewRecovery {
    /**
     * Because this is an EnumSet, adding a type twice keeps one entry, and removing an absent type
     * does nothing.
     */
    private Set<HeaderCenterTimeEvent.TYPE> hideReasons = EnumSet.noneOf(HeaderCenterTimeEvent.TYPE.class);
    private ValueAnimator fadeAnimator;

    public HeaderCenterTimeView(Context context) {
        super(context);
        initView();
    }

    public HeaderCenterTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HeaderCenterTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setFormat12Hour("h:mm");
        setFormat24Hour("HH:mm");
        ViewRecoveryManager.getInstance().addItems(this);
        EventbusCenter.getInstance().register(HeaderCenterTimeEvent.class, this);
        hideReasons.add(HeaderCenterTimeEvent.TYPE.HEADER_CENTER_TIME_EVENT_LOCKTIME);
        setAlpha(0);
    }

    @Override
    public void recover() {
        EventbusCenter.getInstance().unregister(HeaderCenterTimeEvent.class, this);
    }

    @Override
    public void onEvent(HeaderCenterTimeEvent event) {
        if (event.getState()) {
            hideReasons.add(event.getType());
        } else {
            hideReasons.remove(event.getType());
        }

        updateAlpha();
    }

    /**
     * 更新透明度
     * 0.0f为不可见
     * 1.0f为可见
     */
    private void updateAlpha() {
        // Cancelling first stops two animators from fighting over alpha. The new one starts from
        // the current alpha, so a reversal mid-fade carries on from where it stopped.
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }

        if (hideReasons.isEmpty()) {
            //没有隐藏标识为可见
            fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 1.0f);
        } else {
            //隐藏它
            fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 0f);
        }

        // The fade always takes 500 ms, even for a small remaining change such as 0.9 to 1.0.
        fadeAnimator.setDuration(500);
        fadeAnimator.start();
    }
}
