/*
 * First-run guide screen: its start button opens password setup, and when an enabled
 * AutoStartPasswordMsgData event arrives on the event bus, the guide records setup as done,
 * enables the lock, starts LockService and closes. The event subscription is made in onCreate only
 * when the feature check passes, and it is removed both in finishGuide and in onDestroy. onResume
 * and onPause mark the start and end of the guide page for statistics. A new intent sent to this
 * activity opens the weather activity if one is configured, and the guide then finishes.
 */
package com.ralsadex.joylockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.notification.LockNotificationListenerService;
import com.ralsadex.joylockscreen.settings.activity.PasswordChooseActivity;
import com.ralsadex.joylockscreen.settings.bean.AutoStartPasswordMsgData;
import com.ralsadex.joylockscreen.tracker.ITrackerListener;
import com.ralsadex.joylockscreen.tracker.TrackerInfoUtils;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.utils.SystemUtils;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

public class GuideActivity extends BaseActivity implements Subscriber<AutoStartPasswordMsgData>, ITrackerListener {

    Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.debug("flying", "onCreate");

        setContentView(R.layout.activity_guide);

        startButton = findViewById(R.id.bt_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 第一次开启密码设置
                 */
                startActivity(new Intent(GuideActivity.this, PasswordChooseActivity.class));
            }
        });

        // Subscribing comes after the layout and button are ready; if the feature check fails, no
        // password event ever reaches onEvent.
        registerEventBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("flying", "onResume");
        StatisticsWrapper.getInstance().onPageStart(ReportData.TRACKER_GUIDE_PAGE);
        StatisticsWrapper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsWrapper.getInstance().onPageEnd(ReportData.TRACKER_GUIDE_PAGE);
        StatisticsWrapper.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here covers the case where the activity is destroyed before any enabled
        // event has arrived.
        EventbusCenter.getInstance().unregister(AutoStartPasswordMsgData.class, this);
        super.onDestroy();
    }

    @Override
    public void onEvent(AutoStartPasswordMsgData event) {
        if (null == event) {
            return;
        }
        // Only an enabled event finishes the guide, and a disabled one is ignored. The statistics
        // events are sent after finishGuide has started finishing the activity, and channels other
        // than Tracker and Ac send nothing.
        if (event.enabled) {
            finishGuide();
            String channel = TrackerInfoUtils.getStartChannel();
            if(channel.equals("Tracker")){
                StatisticsWrapper.getInstance().onEvent(this, "tracker_setting_pwd_success");
            }
            if(channel.equals("Ac")){
                StatisticsWrapper.getInstance().onEvent(this, "ac_setting_password_success");
            }
        }

    }

    public void registerEventBus() {
        if (SystemUtils.isFeatureEnabled()) {
            EventbusCenter.getInstance().register(AutoStartPasswordMsgData.class, this);
        }
    }

    /**
     * Saves that setup is done and that the lock is enabled, then runs the overlay, lock-support
     * and notification-listener checks. It drops the event subscription so that no further event
     * re-enters, starts the lock service and finishes. It returns true on every path.
     */
    public boolean finishGuide() {
        SpUtils.setSetted(this, true);
        SpUtils.setEnableJoy(this, true);
        SystemUtils.checkOverlayPermission();
        SystemUtils.isLockSupported(this);
        SystemUtils.isServiceEnabled(this, LockNotificationListenerService.class);
        EventbusCenter.getInstance().unregister(AutoStartPasswordMsgData.class, this);
        startLockService();

        this.finish();
        return true;
    }

    private void startLockService() {
        Intent intent = new Intent();
        LogUtils.debug("flying1", "startService -- 1");
        intent.setClass(this, LockService.class);
        startService(intent);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug("flying", "onNewIntent");
        super.onNewIntent(intent);
        // When the facade has a weather activity class, that activity is started in a fresh task
        // because CLEAR_TASK wipes the existing one; the guide finishes whether or not a class is
        // set.
        if (LockScreenFacade.getInstance().getWeatherActivity().getActivityClass() != null) {
            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setClass(this, LockScreenFacade.getInstance().getWeatherActivity().getActivityClass());
            startActivity(i);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reported after the default back handling, which finishes the activity.
        StatisticsWrapper.getInstance().onEvent(this, "tracker_setting_click_back");
    }
}
