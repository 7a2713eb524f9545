/*
 * Charging panel of the lock screen. After inflation it looks up its charging-state child and ad
 * container and starts hidden. A slide offset moves it upward and fades it. Battery info and
 * battery state go to the child view, and notification-layout expand/collapse events are passed on
 * to this view's own listener list.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.notification.INotificationsLayoutChange;
import com.ralsadex.joylockscreen.utils.AndroidUtil;
import com.ralsadex.joylockscreen.view.viewchange.IIViewChange;
import com.ralsadex.joylockscreen.view.viewupdate.BatteryUpdaterInfo;
import com.ralsadex.joylockscreen.view.viewupdate.IViewUpdate;

import java.util.ArrayList;
import java.util.List;

public class LockChargingView extends LinearLayout implements INotificationsLayoutChange, IIViewChange, IViewUpdate<BatteryUpdaterInfo> {

    /**
     * Listeners that receive the passed-on expand/collapse events, called in list order.
     */
    private List<INotificationsLayoutChange> notificationListeners = new ArrayList<>(2);
    private ChargingStateView chargingStateView;
    private ViewGroup adViewGroup;

    public LockChargingView(Context context) {
        this(context, null);
    }

    public LockChargingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockChargingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getViewTreeObserver();

        // Both lookups rely on the inflated layout holding these ids, and each cast throws
        // ClassCastException if the view there has another type.
        chargingStateView = (ChargingStateView) findViewById(R.id.chargingstateview);
        adViewGroup = (FrameLayout) findViewById(R.id.ad_viewgroup);
        // Starts GONE, so it takes no layout space until something else makes it visible.
        setVisibility(GONE);

    }

    @Override
    public void onChange(@FloatRange float slideOffset) {
        // Moves the view up by the offset's share of the screen height: offset 0.25 on a 2000 px
        // tall screen gives y = -500.
        final float translateY = -slideOffset * AndroidUtil.getScreenHeight();
        this.setY(translateY);
        // Fades twice as fast as it moves: offset 0.25 gives alpha 0.5, and from offset 0.5 on the
        // value is zero or negative, so it is clamped to 0.
        float alpha = 1 - 2 * slideOffset;
        this.setAlpha(alpha > 0.0f ? alpha : 0.0f);
    }

    @Override
    public void update(BatteryUpdaterInfo batteryUpdaterInfo) {

    }

    /**
     * Only VISIBLE counts as expanded; any other value, such as GONE or INVISIBLE, is reported to
     * the listeners as collapsed.
     */
    private void setPatterViewVisible(int visible) {
        if (visible == VISIBLE) {
            for(INotificationsLayoutChange l: notificationListeners) {
                l.onLayoutExpanded();
            }
        } else {
            for(INotificationsLayoutChange l: notificationListeners) {
                l.onLayoutCollapsed();
            }
        }
    }

    /**
     * Returns the child as the battery update target, so callers feed battery info straight to it;
     * this is null before onFinishInflate runs.
     */
    public IViewUpdate<BatteryUpdaterInfo> getBatteryUpdateInfo() {
        return chargingStateView;
    }

    /**
     * Delegates to the child view, so it must be called after inflation finishes.
     */
    public void setBatteryState(IBatteryState batteryState) {
        chargingStateView.setBatteryState(batteryState);
    }

    @Override
    public void onLayoutExpanded() {
        setPatterViewVisible(VISIBLE);
    }

    @Override
    public void onLayoutCollapsed() {
        setPatterViewVisible(GONE);
    }
}
