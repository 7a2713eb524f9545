package com.norroro.weather.widget.NewWidget;

import static com.norroro.weather.widget.WidgetTestSupport.send;
import static com.norroro.weather.widget.WidgetTestSupport.text;
import static com.norroro.weather.widget.WidgetTestSupport.widgets;
import static org.junit.Assert.assertEquals;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.norroro.weather.R;
import com.norroro.weather.widget.WidgetTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewWeatherWidget1x1Test {

    @Test
    public void updateDrawsTemperatureOfTheFirstCity() {
        Context context = WidgetTestSupport.context();
        WidgetTestSupport.storeTwoCities(context);
        int id = widgets(context).createWidget(NewWeatherWidget1x1.class, R.layout.new_weather_widget1x1);

        send(context, new NewWeatherWidget1x1(), AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        assertEquals("10°- 25°", text(context, id, R.id.widget_1x1_temp_tv));
    }
}
