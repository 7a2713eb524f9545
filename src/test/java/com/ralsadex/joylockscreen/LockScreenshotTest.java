package com.ralsadex.joylockscreen;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.Gravity;
import android.widget.TextView;

import com.ralsadex.joylockscreen.view.LockView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Writes target/lock_screen.png: the lock window after screen off, with clock, status row and
 * the host's weather view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class LockScreenshotTest {

    @After
    public void tearDown() throws Exception {
        LockTestSupport.reset();
    }

    @Test
    public void lockWindowAfterScreenOff() throws Exception {
        Application app = LockTestSupport.start(true);
        LockTestSupport.startLockService();
        TextView weather = new TextView(app);
        weather.setText("Sunny  23\u00B0C\nHumidity 40%  Wind 3 km/h");
        weather.setTextColor(Color.WHITE);
        weather.setTextSize(20);
        weather.setGravity(Gravity.CENTER);
        LockScreenFacade.getInstance().postLockViewMsg(weather, null);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        LockTestSupport.broadcast(app, Intent.ACTION_SCREEN_OFF);

        LockView lockView = LockTestSupport.lockWindow(app);
        TextView clock = lockView.findViewById(R.id.hour_minute);
        assertFalse(clock.getText().toString().isEmpty());

        Bitmap bitmap = Bitmap.createBitmap(lockView.getWidth(), lockView.getHeight(), Bitmap.Config.ARGB_8888);
        lockView.draw(new Canvas(bitmap));
        File png = new File("target/lock_screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }
}
