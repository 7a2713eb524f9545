package com.ralsadex.joylockscreen;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.BatteryManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.ad.remoteconfig.cloud.utils.SignUtil;
import com.ralsadex.joylockscreen.settings.passwordViews.PinSQLiteOpenHelper;
import com.ralsadex.joylockscreen.settings.passwordViews.PinVerifyViewDot;
import com.ralsadex.joylockscreen.settings.pictorial.PictorialActivity;
import com.ralsadex.joylockscreen.utils.DeviceUtil;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.view.LockView;
import com.ralsadex.joylockscreen.view.blur.WallpaperProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Writes target/lock_screen.png: the lock window after screen off, with the chosen wallpaper,
 * clock, status row and the host's weather view; then target/lock_pin.png: its PIN keypad.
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
    public void lockWindowAfterScreenOffShowsTheChosenWallpaper() throws Exception {
        // the user turned pictorial wallpapers off (PictorialActivity), so none replaces the chosen one
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<PictorialActivity> pictorial = Robolectric.buildActivity(PictorialActivity.class).setup();
        pictorial.get().findViewById(R.id.pictorial_switch).performClick();
        pictorial.pause().stop().destroy();
        // the picture WallpaperActivity saved as the current wallpaper
        File picked = new File(app.getFilesDir(), "picked.png");
        Bitmap image = Bitmap.createBitmap(90, 185, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 90, 185, Color.rgb(255, 140, 0), Color.rgb(120, 0, 160), Shader.TileMode.CLAMP));
        new Canvas(image).drawPaint(paint);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SpUtils.setCurrentPath(app, picked.getAbsolutePath());
        LockTestSupport.start(true);
        // the provider decodes it on its workers at the start
        for (int i = 0; i < 750 && (WallpaperProvider.getInstance().getWallpaper() == null
                || WallpaperProvider.getInstance().getWallpaper().getWidth() != 90); i++) {
            Thread.sleep(20);
            LockTestSupport.idle();
        }
        assertEquals(90, WallpaperProvider.getInstance().getWallpaper().getWidth());
        // a PIN set in the lock settings
        PinSQLiteOpenHelper pins = PinSQLiteOpenHelper.getInstance(app);
        pins.updatePassword(pins.getWritableDatabase(), SignUtil.md5("2580" + SpUtils.getInitialTime(app)), "5");
        SpUtils.setPasswordType(app, 2);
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
        // the chosen picture's orange corner, not the flat lock background
        int corner = shoot(lockView, "target/lock_screen.png").getPixel(1, 1);
        assertTrue(Color.red(corner) > 200 && Color.blue(corner) < 80);

        // the unlock request slides up the PIN keypad; target/lock_pin.png shows it after two digits
        final StringBuilder unlocked = new StringBuilder();
        LockManager.getInstance().unlock(new IUnlockResultCallBack() {
            @Override
            public void onUnlockSuccess() {
                unlocked.append("unlocked");
            }

            @Override
            public void onUnlockFailed() {
            }

            @Override
            public void onUnlockCancelled() {
            }
        });
        LockTestSupport.idleFor(1000);
        View keypad = null;
        ViewGroup unlockView = lockView.findViewById(R.id.unlockview);
        for (int i = 0; i < unlockView.getChildCount(); i++) {
            if (unlockView.getChildAt(i) instanceof PinVerifyViewDot) {
                keypad = ((ViewGroup) unlockView.getChildAt(i).findViewById(R.id.rl_container_view)).getChildAt(1);
            }
        }
        typePin(app, keypad, "25");
        shoot(lockView, "target/lock_pin.png");
        typePin(app, keypad, "80");
        LockTestSupport.idleFor(1000);
        assertEquals("unlocked", unlocked.toString());
        assertNull(LockTestSupport.lockWindow(app));
    }

    /** Taps the PIN keys: digit d sits in cell d-1 (0 in cell 10) of a 3x4 keypad. */
    private static void typePin(Context context, View keypad, String pin) {
        for (char c : pin.toCharArray()) {
            int cell = c == '0' ? 10 : c - '1';
            int x = DeviceUtil.dp2px(context, 55) + (cell % 3) * DeviceUtil.dp2px(context, 106);
            int y = DeviceUtil.dp2px(context, 55) + (cell / 3) * DeviceUtil.dp2px(context, 80);
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
                keypad.dispatchTouchEvent(event);
                event.recycle();
            }
        }
    }

    private static Bitmap shoot(View view, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }
}
