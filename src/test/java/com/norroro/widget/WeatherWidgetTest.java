package com.norroro.widget;

import static com.norroro.weather.widget.WidgetTestSupport.send;
import static com.norroro.weather.widget.WidgetTestSupport.text;
import static com.norroro.weather.widget.WidgetTestSupport.widgets;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.norroro.weather.R;
import com.norroro.weather.widget.WidgetTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {

    @Test
    public void littleStyleDrawsStoredCityAndNextCityMovesOn() {
        Context context = WidgetTestSupport.context();
        WidgetTestSupport.storeTwoCities(context);
        int id = widgets(context).createWidget(WeatherWidget.class, R.layout.widget_weather_little_layout);
        WeatherWidget provider = new WeatherWidget();

        // The first broadcast files the placed widget under the little style.
        send(context, provider, "com.norroro.weather.action.WEATHER_BROADCAST");
        // The little style shows the city name in capitals.
        assertEquals("OSLO", text(context, id, R.id.little_widget_tv_city));
        assertEquals("21°", text(context, id, R.id.little_widget_tv_temp));

        send(context, provider, "com.norroro.weather.action.NEXT_CITY_LITTLEWIDGET_UPDATE");
        assertEquals("LIMA", text(context, id, R.id.little_widget_tv_city));
    }
}
