/*
 * After inflation, creates one updater for the clock and one for the charging view and registers
 * both in a new ViewUpdateManager, which it starts last. The battery updater is also given to the
 * charging view as its battery state. The view registers itself with ViewRecoveryManager, whose
 * recover callback stops the manager; nothing in this class restarts it.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.view.recovery.IViewRecovery;
import com.ralsadex.joylockscreen.view.recovery.ViewRecoveryManager;
import com.ralsadex.joylockscreen.view.viewupdate.BatteryViewUpdater;
import com.ralsadex.joylockscreen.view.viewupdate.TimeDateUpdater;
import com.ralsadex.joylockscreen.view.viewupdate.ViewUpdateManager;

/**
 * 用于更新 time 和 charging state 的更新
 * 此view的作用是把更新管理加入新的框架中 {@link ViewUpdateManager}
 */
public class TimeAndChargingView extends LinearLayout implements IViewRecovery {
    private TimeDateView timeDateView;
    private ChargingStateView chargingStateView;

    // 两个updater
    private TimeDateUpdater timeUpdater;
    private BatteryViewUpdater batteryUpdater;

    private ViewUpdateManager updateManager;

    public TimeAndChargingView(Context context) {
        super(context);
        initView();
        // Inflating from code does not trigger onFinishInflate, so this constructor calls it to
        // bind the children and build the updaters.
        onFinishInflate();
    }

    public TimeAndChargingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TimeAndChargingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        inflate(getContext(), R.layout.layout_time_and_charging, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeDateView = (TimeDateView) findViewById(R.id.clock);
        chargingStateView = (ChargingStateView) findViewById(R.id.chargingstateview);
        // 默认就是gone
        chargingStateView.setVisibility(GONE);

        // This must run after the findViewById calls, because the updaters wrap those two views.
        setupUpdaters();
    }

    private void setupUpdaters() {
        timeUpdater = new TimeDateUpdater(this.timeDateView);
        batteryUpdater = new BatteryViewUpdater(this.chargingStateView);
        updateManager = new ViewUpdateManager();
        updateManager.register(timeUpdater, batteryUpdater);
        // set battery state
        chargingStateView.setBatteryState(batteryUpdater);
        // register
        ViewRecoveryManager.getInstance().addItems(this);
        // The manager starts only after the updaters are registered and recovery is set up.
        updateManager.start();
    }

    @Override
    public void recover() {
        // Stops the updates started in setupUpdaters.
        updateManager.stop();
    }
}
