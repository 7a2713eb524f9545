package com.norroro.weather.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norroro.weather.R;
import com.norroro.weather.StartTestSupport;
import com.norroro.weather.WeatherTestSupport;
import com.norroro.weather.bean.Current;
import com.norroro.weather.bean.DaysForecast;
import com.norroro.weather.bean.Weather;
import com.norroro.weather.bean.WeatherSet;
import com.norroro.weather.util.BitmapUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The weather page bound from a city's stored weather; its taps open the data's links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerticalSlidingViewTest {
    private static final String WEATHER = "com.norroro.weather.action.WEATHER_BROADCAST";

    private WeatherTestSupport support;
    private Activity activity;
    private Weather weather;
    private VerticalSlidingView page;

    @Before
    public void setUp() throws Exception {
        support = new WeatherTestSupport(WEATHER);
        StartTestSupport.resetSingletons(support.app);
        StartTestSupport.citiesWithWeather(support, "178087", "Berlin");

        WeatherSet stored = new WeatherSet();
        assertTrue(stored.loadFromDatabase(support.app));
        assertTrue(stored.loadWeatherAt(support.app, 0));
        weather = stored.getWeather(0);

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.vertical_sliding_view);
        page = (VerticalSlidingView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString().trim();
    }

    private static String fahrenheit(String celsius) {
        return String.valueOf((int) (Float.parseFloat(celsius) * 9 / 5 + 32));
    }

    private void bind(boolean celsius) {
        page.setWeatherData2(weather, celsius, true, false);
        page.setDaysForecast(weather.getDaysForecast(), celsius);
        page.setHoursForecast(weather.getHoursForecast(), celsius);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageShowsTheStoredWeatherAndOpensItsLinks() throws Exception {
        bind(true);
        Current current = weather.getCurrent();
        DaysForecast days = weather.getDaysForecast();
        assertEquals("Berlin", text(R.id.tv_city));
        assertEquals(String.valueOf((int) Float.parseFloat(current.getTemperature())), text(R.id.tv_temp));
        assertEquals("C", text(R.id.weather_unit));
        assertEquals(current.getWeatherText(), text(R.id.tv_desc));
        // day 0 is today's high and low; the rows start at day 1
        ViewGroup rows = page.findViewById(R.id.ll_day);
        assertEquals(days.getDayCount() - 1, rows.getChildCount());
        assertEquals(days.getDays().get(1).getPhrase(), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_daily_phrase)).getText().toString());
        assertTrue(((ViewGroup) page.findViewById(R.id.hourly_content_bar)).getChildAt(0) instanceof ChartView);

        page.findViewById(R.id.currentCityMore).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(current.getFullUrl(), opened.getDataString());

        page.findViewById(R.id.hourly_header_tv_more).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        int hours = weather.getHoursForecast().getHourCount();
        assertEquals(weather.getHoursForecast().getHours().get(hours - 1).getUrl() + "&partner=ACCU_PARTNER_ID",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // screenshot of the whole bound page, over a sky colour
        Bitmap page = BitmapUtils.captureView(this.page, this.page.getWidth(), this.page.getmTotalHeight());
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.rgb(0x2E, 0x6D, 0xA4));
        canvas.drawBitmap(page, 0, 0, null);
        File out = new File("target/weather-page.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        assertTrue(out.length() > 0);
    }

    @Test
    public void fahrenheitConvertsEveryTemperature() {
        bind(false);
        Current current = weather.getCurrent();
        DaysForecast.Day today = weather.getDaysForecast().getDays().get(0);
        assertEquals("F", text(R.id.weather_unit));
        assertEquals(fahrenheit(current.getTemperature()), text(R.id.tv_temp));
        assertEquals(fahrenheit(current.getHighTemp()), text(R.id.tv_temp_high_val));
        assertEquals(fahrenheit(today.getLow()), text(R.id.tv_temp_low_val));
        assertEquals(fahrenheit(today.getHigh()) + "°", text(R.id.tv_temp_high));
        assertEquals("°F", text(R.id.tv_temp_low_unit));
    }

    private void storeAlert(long time) {
        // the keys WeatherNotification writes for a city's alert
        activity.getSharedPreferences("Common_city", Context.MODE_PRIVATE).edit()
                .putLong("ALERT178087", time).commit();
        activity.getSharedPreferences("Common_data", Context.MODE_PRIVATE).edit()
                .putString("AlertContent178087", "Thunderstorm warning")
                .putString("AlertColor178087", "#FF0000")
                .putString("MobileLink178087", "http://alerts.example/178087").commit();
    }

    @Test
    public void alertBarShowsAFreshAlertAndOpensItsLink() {
        View bar = page.findViewById(R.id.iv_alert);
        storeAlert(System.currentTimeMillis() - 25L * 60 * 60 * 1000);
        page.updateAlert(weather);
        assertEquals(View.GONE, bar.getVisibility());

        storeAlert(System.currentTimeMillis());
        page.updateAlert(weather);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Thunderstorm warning", text(R.id.tv_alert_title));
        bar.performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("http://alerts.example/178087", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
