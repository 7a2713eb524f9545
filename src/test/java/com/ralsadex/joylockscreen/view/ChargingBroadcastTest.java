package com.ralsadex.joylockscreen.view;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.LockManager;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.view.chargingview.ads.AdConstants;
import com.ralsadex.joylockscreen.wallpaper.LockViewMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargingBroadcastTest {

    @Test
    public void chargingBroadcastShowsTheLevelAndAPlaceholderAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (LockApplication.getContext() != app) {
            LockApplication.getInstance().init(app, false);
        }
        SpUtils.setEnableJoy(app, true);
        SpUtils.setChargeSwitch(true);
        // no settings screen in front; screen off: the lock screen goes up in this test's window
        LockManager.getInstance().setSuspended(false);
        LockManager.getInstance().setPaused(false);
        LockManager.getInstance().refreshLockView();
        shadowOf(Looper.getMainLooper()).idle();
        LockView lockView = null;
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof LockView) {
                lockView = (LockView) view;
            }
        }
        assertNotNull(lockView);
        // the battery receiver of a lock view kept from an earlier test is registered again
        LockManager.getInstance().getBatteryUpdater().refresh();

        try {
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                    .putExtra(BatteryManager.EXTRA_SCALE, 100)
                    .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
            app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
            ViewGroup ads = (ViewGroup) lockView.findViewById(R.id.ad_viewgroup);
            for (int i = 0; i < 500 && ads.getChildCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            TextView chargingText = (TextView) lockView.findViewById(R.id.tv_charging);
            assertEquals(app.getString(R.string.battery_hint, 57), chargingText.getText().toString());
            assertEquals(1, ads.getChildCount());
            TextView headline = (TextView) ((ViewGroup) ads.getChildAt(0)).getChildAt(0);
            assertTrue(headline.getText().toString().endsWith(AdConstants.getFixedAdKeyB()));
        } finally {
            // the lock screen goes down and leaves the host's weather message to later tests
            LockManager.getInstance().unlock();
            EventbusCenter.getInstance().unregister(LockViewMsg.class, lockView);
        }
    }
}
