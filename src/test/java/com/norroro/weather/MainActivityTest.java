package com.norroro.weather;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatro.FireBaseUtils.EventDefinitionUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norroro.weather.provider.WeatherDataBaseUtils;
import com.norroro.weather.view.AnimationFrameLayout;
import com.norroro.weather.view.CustomSwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.VendorApi;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String WEATHER = "com.norroro.weather.action.WEATHER_BROADCAST";

    private WeatherTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new WeatherTestSupport(WEATHER);
        StartTestSupport.resetSingletons(support.app);
    }

    @After
    public void tearDown() {
        System.clearProperty("push.server");
        System.clearProperty("push.log.url");
        support.stop();
    }

    @Test
    public void firstLaunchLocatesTheDeviceAndShowsTheStubsCityAndTemperature() throws Exception {
        shadowOf(support.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(support.app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        LocationManager manager = (LocationManager) support.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(support.app, MainActivity.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).create();
        MainActivity activity = controller.get();
        int[] round = {0};
        assertTrue(support.await(() -> {
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(59.95);
            fix.setLongitude(10.75);
            fix.setAccuracy(30);
            fix.setTime(System.currentTimeMillis() + round[0] * 11000L);
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + round[0]++ * 11000000000L);
            shadowOf(manager).simulateLocation(fix);
            return activity.getSlidingView() != null;
        }, 30000));
        controller.start().resume().visible();

        assertEquals("Oslo", ((TextView) activity.getSlidingView().findViewById(R.id.tv_city)).getText().toString());
        assertEquals(StartTestSupport.storedTemperature(support.app, 0),
                ((TextView) activity.getSlidingView().findViewById(R.id.tv_temp)).getText().toString());
        assertEquals("264885", MainActivity.getCurrentLocationKey());
    }

    @Test
    public void entryIsRecordedOnlyAfterTheConsentAskedAtStart() throws Exception {
        StartTestSupport.citiesWithWeather(support, "264885", "Oslo");
        // consent also starts the push client, which reaches its server here
        new VendorApi().register(support.server);
        System.setProperty("push.server", support.server.url());
        System.setProperty("push.log.url", support.server.url() + "/api/bd/gs/log");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(support.app, MainActivity.class.getName());
        int before = entries();

        Robolectric.buildActivity(MainActivity.class, launch).setup();
        assertEquals(before, entries());
        // the welcome screen goes after 1.5 s, then the consent is asked
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Robolectric.buildActivity(MainActivity.class, launch).setup();
        assertEquals(before + 1, entries());
    }

    private int entries() {
        return Collections.frequency(FirebaseAnalytics.getInstance(support.app).getLoggedEvents(),
                EventDefinitionUtil.maEntryFromIcon);
    }

    @Test
    public void newCityKeySelectsThatCityAndAnUnknownKeyTheFirst() throws Exception {
        StartTestSupport.citiesWithWeather(support, "264885", "Oslo", "178087", "Berlin");

        Intent intent = MainActivity.getLaunchIntent(support.app).putExtra("newCityKey", "178087");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(1, MainActivity.getCurrentIndex());
        assertEquals("178087", MainActivity.getCurrentLocationKey());
        assertEquals("Berlin", ((TextView) activity.getSlidingView().findViewById(R.id.tv_city)).getText().toString());

        activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getLaunchIntent(support.app).putExtra("newCityKey", "999999")).setup().get();
        assertEquals(0, MainActivity.getCurrentIndex());
        assertEquals("264885", MainActivity.getCurrentLocationKey());
        assertNotNull(activity.getSlidingView());
    }

    @Test
    public void theShownWeathersSceneRunsBehindThePagesPausedResumedAndStoppedWithTheActivity() throws Exception {
        StartTestSupport.citiesWithWeather(support, "264885", "Oslo");
        ContentValues rain = new ContentValues();
        rain.put("icon", "12");
        support.app.getContentResolver().update(WeatherDataBaseUtils.TableCurrent.contentUri, rain, null, null);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getLaunchIntent(support.app)).setup();
        AnimationFrameLayout animation = (AnimationFrameLayout) controller.get().getContentLayout().getChildAt(0);
        ViewGroup painter = animation.findViewById(R.id.painter_view);
        idle(10000);
        // the rain scene's 120 drops, behind the pages
        assertTrue(painter.getChildCount() > 120);
        float moving = motion(painter);
        idle(500);
        assertNotEquals(moving, motion(painter), 0.01f);

        controller.pause();
        float paused = motion(painter);
        idle(500);
        assertEquals(paused, motion(painter), 0.01f);
        controller.resume();
        idle(500);
        assertNotEquals(paused, motion(painter), 0.01f);
        controller.pause().stop().destroy();
        assertEquals(0, painter.getChildCount());
    }

    @Test
    public void aPullOnThePageRefreshesTheCities() throws Exception {
        StartTestSupport.citiesWithWeather(support, "264885", "Oslo");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getLaunchIntent(support.app)).setup().get();
        CustomSwipeRefreshLayout refresh = activity.findViewById(R.id.main_refresh);
        support.broadcasts.clear();

        long down = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 500; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 520, MotionEvent.ACTION_UP, 100, 500, 0));
        assertTrue(refresh.isRefreshing());
        // Robolectric runs the spinner's animation but not the view's onAnimationEnd, where the
        // layout calls its refresh listener
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(refresh.getChildAt(1));
        StartTestSupport.awaitRefresh(support, 1);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void locationOffShowsTheNoLocationMessage() throws Exception {
        Settings.Secure.putInt(support.app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getLaunchIntent(support.app)).setup().get();

        assertTrue(support.await(() -> activity.findViewById(R.id.snackbar_text) != null, 10000));
        assertEquals(support.app.getString(R.string.miniapp_widget_no_location_desc),
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Sum of the sprites' translations: it moves while frames run. */
    private static float motion(ViewGroup painter) {
        float sum = 0;
        for (int i = 0; i < painter.getChildCount(); i++) {
            sum += painter.getChildAt(i).getTranslationY() + painter.getChildAt(i).getRotation();
        }
        return sum;
    }
}
