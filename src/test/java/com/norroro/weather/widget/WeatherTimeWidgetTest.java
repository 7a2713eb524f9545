package com.norroro.weather.widget;

import static com.norroro.weather.widget.WidgetTestSupport.send;
import static com.norroro.weather.widget.WidgetTestSupport.text;
import static com.norroro.weather.widget.WidgetTestSupport.widgets;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.norroro.weather.R;
import com.norroro.weather.widget.NewWidget.NewWidgetGsonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WeatherTimeWidgetTest {

    @Test
    public void timeStyleDrawsStoredCityAndNextCityMovesOn() {
        Context context = WidgetTestSupport.context();
        WidgetTestSupport.storeTwoCities(context);
        int id = widgets(context).createWidget(WeatherTimeWidget.class, R.layout.widget_weather_time_layout);
        WeatherTimeWidget provider = new WeatherTimeWidget();

        // The first broadcast files the placed widget under the time style.
        send(context, provider, "com.norroro.weather.action.WEATHER_BROADCAST");
        assertEquals("Oslo", text(context, id, R.id.widget_tv_city));

        send(context, provider, "com.norroro.weather.action.NEXT_CITY_TIMEWIDGET_UPDATE");
        assertEquals("Lima", text(context, id, R.id.widget_tv_city));
    }

    @Test
    public void deletingSeveralWidgetsRemovesEveryId() {
        Context context = WidgetTestSupport.context();
        NewWidgetGsonHelper.saveIds(context, "widget_4x2_type2_list", new ArrayList<>(Arrays.asList(1, 2, 3)));
        NewWidgetGsonHelper.saveIds(context, "widget_4x2_blue_list", new ArrayList<>(Arrays.asList(2, 3)));

        new WeatherTimeWidget().onDeleted(context, new int[]{2, 3});

        assertEquals(Arrays.asList(1), NewWidgetGsonHelper.loadIds(context, "widget_4x2_type2_list"));
        assertEquals(new ArrayList<Integer>(), NewWidgetGsonHelper.loadIds(context, "widget_4x2_blue_list"));
    }
}
