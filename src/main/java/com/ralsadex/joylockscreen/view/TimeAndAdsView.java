/*
 * Holds the clock, the charging state and an ad container, and starts out hidden. Battery updates
 * drive the shared LockChargingAdControl singleton. When charging begins, the view reports
 * statistics and, if no ad is showing and the view is hidden, hands its container and itself as
 * layout-change listener to the controller and requests an ad. The controller's onLayoutExpanded
 * and onLayoutCollapsed callbacks swap this view's visibility, notify the registered listeners and
 * post header time events. Unplugging hides the view and detaches the controller. onChange slides
 * the view up and fades it during scrolling.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.ads.AdsSwitchPolicy;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.notification.INotificationsLayoutChange;
import com.ralsadex.joylockscreen.utils.AndroidUtil;
import com.ralsadex.joylockscreen.view.chargingview.ads.AdConstants;
import com.ralsadex.joylockscreen.view.chargingview.ads.IAdsShowListener;
import com.ralsadex.joylockscreen.view.chargingview.ads.LockChargingAdControl;
import com.ralsadex.joylockscreen.view.viewchange.IIViewChange;
import com.ralsadex.joylockscreen.view.viewupdate.BatteryUpdaterInfo;
import com.ralsadex.joylockscreen.view.viewupdate.HeaderCenterTimeEvent;
import com.ralsadex.joylockscreen.view.viewupdate.IViewUpdate;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeAndAdsView extends LinearLayout implements INotificationsLayoutChange, IAdsShowListener, IIViewChange, IViewUpdate<BatteryUpdaterInfo> {

    private ViewGroup adContainer;
    private ChargingStateView chargingView;
    private TimeDateView timeDateView;

    private boolean charging;
    private boolean adsShowing;

    /**
     * Listeners are notified in the order they were added. Duplicates are not filtered.
     */
    private List<INotificationsLayoutChange> listeners = new ArrayList<>(2);

    public TimeAndAdsView(Context context) {
        super(context);
        initView();
        // Inflating from code does not trigger onFinishInflate, so this constructor calls it to
        // bind the children. The XML constructors rely on the framework's call.
        onFinishInflate();
    }

    public TimeAndAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TimeAndAdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_time_and_ads, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The cast requires the ad_viewgroup element to be a FrameLayout.
        adContainer = (FrameLayout) findViewById(R.id.ad_viewgroup);
        chargingView = (ChargingStateView) findViewById(R.id.chargingstateview);
        timeDateView = (TimeDateView) findViewById(R.id.clock);
        // hidden by default
        setVisibility(GONE);
    }

    public TimeDateView getTimeDateView() {
        return timeDateView;
    }

    /**
     * Battery state update.
     *
     * @param data charging status
     */
    @Override
    public void update(BatteryUpdaterInfo data) {
        if (data.isCharging()) {
            if (!charging) {//添加统计信息
                StatisticsWrapper.getInstance().onEvent(null, ReportData.EVENT_LOCK_CHARGING);
                int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // The period is the current hour and the next one. For example, hour 14 gives
                // "14-15" and hour 23 gives "23-24".
                StatisticsWrapper.getInstance().onEvent(null, ReportData.TIME_PERIOD_LOCK_CHARGING, String.valueOf(time) + "-" + String.valueOf(time + 1));
            }
            // An ad is requested only on the transition into charging, and only when no ad is
            // showing and this view is not visible. charging is set only on this path.
            if (!adsShowing && getVisibility() != VISIBLE && !charging) {
                charging = true;
                showChargingAd();
            }
        } else {
            // Unplugging clears both flags. If the panel is on screen, onLayoutExpanded hides it
            // and notifies listeners, and then the shared ad controller is detached from this
            // view. adsShowing is cleared last: onLayoutExpanded sets it.
            charging = false;
            if (getVisibility() != GONE) {
                onLayoutExpanded();
                // getInstance can be null when showChargingAd never initialised the controller,
                // for example while screen-saver ads are switched off.
                if (LockChargingAdControl.getInstance() != null) {
                    LockChargingAdControl.getInstance().setAdContainer(null);
                    LockChargingAdControl.getInstance().setLayoutChangeListener(null);
                    LockChargingAdControl.getInstance().clearPendingAdView();
                }
            }
            adsShowing = false;
        }
    }

    private void showChargingAd() {
        // When the ad switch is off, nothing is requested, although charging stays true.
        if (AdsSwitchPolicy.getInstance().isScreenSaverAdsOn()) {
            if (LockChargingAdControl.getInstance() == null) {
                // The controller is created only once, lazily; later calls reuse it.
                LockChargingAdControl.init(getContext(), AdConstants.getHawkAdKey());
            }
            // The listener and container are set before requestAd, so the controller's callbacks
            // and the ad view reach this instance.
            LockChargingAdControl.getInstance().setLayoutChangeListener(this);
            LockChargingAdControl.getInstance().setAdContainer(adContainer);
            LockChargingAdControl.getInstance().requestAd();
        }
    }

    /**
     * The inner charging view is returned as the battery updater.
     */
    public IViewUpdate<BatteryUpdaterInfo> getBatteryUpdateInfo() {
        return chargingView;
    }

    public void setBatteryState(IBatteryState batteryState) {
        chargingView.setBatteryState(batteryState);
    }

    /**
     * VISIBLE makes listeners expand and any other value makes them collapse. Callers pass the
     * opposite of this view's own new visibility.
     */
    private void setPatterViewVisible(int status) {
        if (status == VISIBLE) {
            for (INotificationsLayoutChange listener : listeners) {
                listener.onLayoutExpanded();
            }
        } else {
            for (INotificationsLayoutChange listener : listeners) {
                listener.onLayoutCollapsed();
            }
        }
    }

    public void addLayoutChangeListener(INotificationsLayoutChange listener) {
        listeners.add(listener);
    }

    @Override
    public void onLayoutExpanded() {
        // While adsShowing is true, refreshAds and new charging transitions request no ad. Only
        // unplugging in update clears it.
        adsShowing = true;
        setVisibility(GONE);
        setPatterViewVisible(VISIBLE);
        // The event is posted with false; onLayoutCollapsed posts the same type with true.
        EventbusCenter.getInstance().post(HeaderCenterTimeEvent.create(false, HeaderCenterTimeEvent.TYPE.HEADER_CENTER_TIME_EVENT_ADSTIME));
    }

    @Override
    public void onLayoutCollapsed() {
        // After unplugging, charging is false, so a collapse no longer brings this view back.
        if (charging) {
            setPatterViewVisible(GONE);
            setVisibility(VISIBLE);
            EventbusCenter.getInstance().post(HeaderCenterTimeEvent.create(true, HeaderCenterTimeEvent.TYPE.HEADER_CENTER_TIME_EVENT_ADSTIME));
        }
    }

    /**
     * handle scroll process
     *
     * @param progress scroll progress 0 ~ 1
     */
    @Override
    public void onChange(@FloatRange float progress) {
        // For example, progress 0.5 moves the view up by half the screen height while alpha
        // reaches 0.
        setTranslationY(-progress * AndroidUtil.getScreenHeight());// move animation
        // the view itself alpha 1 -> 0 progress 0 -> 0.5
        float offset = progress * 2;
        float alpha = 1 - offset;
        setAlpha(alpha > 0 ? alpha : 0);
    }

    @Override
    public void onAdShow() {
        // Ad show and hide are forwarded only when the controller exists.
        if (LockChargingAdControl.getInstance() != null) {
            LockChargingAdControl.getInstance().onAdShow();
        }
    }

    @Override
    public void onAdHide() {
        if (LockChargingAdControl.getInstance() != null) {
            LockChargingAdControl.getInstance().onAdHide();
        }
    }

    /**
     * Retries the ad only while charging is recorded and no ad is showing.
     */
    public void refreshAds() {
        if (charging && !adsShowing) {
            showChargingAd();
        }
    }
}
