/*
 * Linear layout that inflates its own charging text and progress bar. On each battery update it
 * shows hint or charged text while charging or full, and hides itself otherwise. The bar's level
 * comes from the update, but the status and hint level come from the IBatteryState, which must be
 * set before the first update.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.view.viewupdate.BatteryUpdaterInfo;
import com.ralsadex.joylockscreen.view.viewupdate.IViewUpdate;

public class ChargingStateView extends LinearLayout implements IViewUpdate<BatteryUpdaterInfo> {
    private TextView statusText;
    private SeekBar progressBar;
    private IBatteryState batteryState;

    public ChargingStateView(Context context) {
        this(context, null);
    }

    public ChargingStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargingStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.charging_state_view, this);
    }

    public void setBatteryState(IBatteryState batteryState) {
        this.batteryState = batteryState;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs only when the view is inflated from XML, so a view built in code leaves both
        // fields null.
        statusText = (TextView) findViewById(R.id.tv_battery);
        progressBar = (SeekBar) findViewById(R.id.progressbar);
        // Disabled so the seek bar only displays progress and ignores drags.
        progressBar.setEnabled(false);
    }

    private void updateState(int percentage, IBatteryState.BatteryStatus status) {
        if (status == IBatteryState.BatteryStatus.BATTERY_STATUS_CHARGING) {
            setVisibility(VISIBLE);
            String statusString = String.format(getResources().getString(R.string.battery_hint), batteryState.getBatteryLevel());
            statusText.setText(statusString);
        } else if (status == IBatteryState.BatteryStatus.BATTERY_STATUS_FULL) {
            setVisibility(VISIBLE);
            statusText.setText(R.string.charged);
        } else {
            // INVISIBLE keeps the view's layout space, unlike GONE.
            setVisibility(INVISIBLE);
            statusText.setText(null);
        }
        // Progress is set in every branch, so the bar stays current while the view is hidden.
        progressBar.setProgress(percentage);
    }

    @Override
    public void update(BatteryUpdaterInfo batteryUpdaterInfo) {
        updateState(batteryUpdaterInfo.getLevel(), batteryState.getBatteryStatus());
    }
}
