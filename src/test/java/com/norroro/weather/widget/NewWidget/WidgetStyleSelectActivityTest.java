package com.norroro.weather.widget.NewWidget;

import static com.norroro.weather.widget.WidgetTestSupport.widgets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.norroro.weather.R;
import com.norroro.weather.widget.WidgetTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WidgetStyleSelectActivityTest {

    private WidgetStyleSelectActivity configure(int widgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(WidgetStyleSelectActivity.class, intent).setup().get();
    }

    @Test
    public void useReturnsOkWithTheChosenStyleApplied() {
        Context context = WidgetTestSupport.context();
        WidgetTestSupport.storeTwoCities(context);
        int id = widgets(context).createWidget(NewWeatherWidget2x2.class, R.layout.new_weather_widget2x2);
        WidgetStyleSelectActivity activity = configure(id);
        // its Use/More buttons are coloured for the wallpaper behind them
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER) != 0);

        ((ViewPager) activity.findViewById(R.id.id_viewpager)).setCurrentItem(1);
        activity.findViewById(R.id.select_btn_use).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(id), NewWidgetGsonHelper.loadIds(context, "widget_2x2_type2_list"));
    }

    @Test
    public void withoutStoredWeatherThePlacementIsCancelled() {
        Context context = WidgetTestSupport.context();
        int id = widgets(context).createWidget(NewWeatherWidget2x2.class, R.layout.new_weather_widget2x2);
        WidgetStyleSelectActivity activity = configure(id);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
