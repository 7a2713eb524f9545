/*
 * Frame layout that shows a charging overlay, made of a battery drawing and status text over the
 * blurred wallpaper, after a ChargingEvent when the charge switch preference is on.
 * HandlerDisplayHelper owns the timing: it hides the view at construction, shows it in
 * refreshState and hides it again after 3000 ms. The view listens to wallpaper blur changes from
 * construction, and to the event bus and recovery manager from onFinishInflate. recover undoes the
 * bus and wallpaper registrations.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.view.blur.IWallpaperChange;
import com.ralsadex.joylockscreen.view.blur.WallpaperProvider;
import com.ralsadex.joylockscreen.view.recovery.IViewRecovery;
import com.ralsadex.joylockscreen.view.recovery.ViewRecoveryManager;
import com.ralsadex.joylockscreen.view.viewupdate.BatteryUpdaterInfo;
import com.ralsadex.joylockscreen.view.viewupdate.ChargingEvent;
import com.ralsadex.joylockscreen.view.viewupdate.IViewUpdate;

public class ChargingView extends FrameLayout implements Subscriber<ChargingEvent>, IWallpaperChange,IViewRecovery
, IViewUpdate<BatteryUpdaterInfo>{
    private TextView chargingText;
    private BatteryChargingView batteryView;
    private ImageView backgroundImage;
    private HandlerDisplayHelper displayHelper;
    private IBatteryState batteryState;
    private IDisallowIntercept disallowIntercept;

    public ChargingView(Context context) {
        super(context);
        init();
    }

    public ChargingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.charging_view, this);
        displayHelper = new HandlerDisplayHelper(3000, this);
        // reset hides the view through the overridden setVisibility, so the overlay starts GONE
        // and the out animation runs once during construction.
        displayHelper.reset();

        WallpaperProvider.getInstance().addListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backgroundImage = ((ImageView) findViewById(R.id.iv_image));
        chargingText = (TextView) findViewById(R.id.tv_charging);
        batteryView = ((BatteryChargingView) findViewById(R.id.battery_charging_view));

        // This needs backgroundImage, so it must follow the lookups above.
        updateBackground();

        // Bus and recovery registration happen only here, so a ChargingView never inflated from
        // XML does not register.
        EventbusCenter.getInstance().register(ChargingEvent.class, this);
        ViewRecoveryManager.getInstance().addItems(new IViewRecovery[]{this});
    }

    public void setDisallowIntercept(IDisallowIntercept disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
    }

    @Override
    public void onWallpaperChanged() {

    }

    @Override
    public void onBlurChanged() {
        updateBackground();
    }

    @Override
    public void update(BatteryUpdaterInfo batteryUpdaterInfo) {
        // Only the battery drawing follows these updates; the status text changes only in
        // refreshState.
        batteryView.setCurrentLevel(batteryUpdaterInfo.getLevel());
    }

    private void updateBackground() {
        backgroundImage.setImageBitmap(WallpaperProvider.getInstance().getBlurredWallpaper(18.0F));
    }

    public void setBatteryState(IBatteryState batteryState) {
        this.batteryState = batteryState;
    }

    public void refreshState() {
        // While the overlay is showing, further calls change nothing and do not extend the
        // three-second timer.
        if (displayHelper.isVisible()) {
            return;
        }

        // batteryState must be set beforehand, or this throws NullPointerException.
        batteryView.setCurrentLevel(batteryState.getBatteryLevel());
        if (batteryState.getBatteryStatus() == IBatteryState.BatteryStatus.BATTERY_STATUS_CHARGING) {
            String statusString = String.format(getResources().getString(R.string.battery_hint), batteryState.getBatteryLevel());
            chargingText.setText(statusString);
        } else if (batteryState.getBatteryStatus() == IBatteryState.BatteryStatus.BATTERY_STATUS_FULL) {
            chargingText.setText(R.string.charged);
        } else {
            chargingText.setText(null);
        }
        displayHelper.show();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // An animation starts on every call, even when the visibility does not change.
        Animation animation = visibility == VISIBLE ? AnimationUtils.loadAnimation(getContext(), R.anim.animation_in) : AnimationUtils.loadAnimation(getContext(), R.anim.animation_out);
        startAnimation(animation);
    }

    @Override
    public void onEvent(ChargingEvent charging) {
        // The event payload is ignored; only the preference decides whether the overlay appears.
        if (SpUtils.isChargeSwitch()) {
            this.refreshState();
        }
    }

    @Override
    public void recover() {
        EventbusCenter.getInstance().unregister(ChargingEvent.class, this);
        WallpaperProvider.getInstance().removeListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN notifies the listener; interception itself still follows the default
        // FrameLayout rules.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (disallowIntercept != null) {
                disallowIntercept.disallowIntercept();
            }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
