package com.norroro.weather.widget;

import static com.norroro.weather.widget.WidgetTestSupport.send;
import static com.norroro.weather.widget.WidgetTestSupport.text;
import static com.norroro.weather.widget.WidgetTestSupport.widgets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norroro.weather.R;
import com.norroro.weather.widget.NewWidget.NewWidgetGsonHelper;
import com.norroro.weather.widget.SwitchWidgetStyleBroadcastUtil.WidgetSelectType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WeatherTctWidgetTest {

    private Context context;

    @Before
    public void setUp() {
        context = WidgetTestSupport.context();
    }

    @Test
    public void tctStyleDrawsStoredCityAndNextCityMovesOn() {
        WidgetTestSupport.storeTwoCities(context);
        int id = widgets(context).createWidget(WeatherTctWidget.class, R.layout.weather_tct_widget_layout);
        WeatherTctWidget provider = new WeatherTctWidget();

        // The first broadcast files the placed widget under the tct style.
        send(context, provider, "com.norroro.weather.action.WEATHER_BROADCAST");
        assertEquals("Oslo", text(context, id, R.id.tct_widget_city_name));
        assertEquals("21°", text(context, id, R.id.tct_widget_temp));

        send(context, provider, "com.norroro.weather.action.NEXT_CITY_TCTWIDGET_UPDATE");
        assertEquals("Lima", text(context, id, R.id.tct_widget_city_name));
    }

    @Test
    public void perIdStyleChoiceLeavesTheOtherLists() {
        int id = widgets(context).createWidget(WeatherTctWidget.class, R.layout.weather_tct_widget_layout);
        WeatherTctWidget.setWidgetStyle(context, WidgetSelectType.SWITCH_4X1_TYPE_1, id, false);
        WeatherTctWidget.setWidgetStyle(context, WidgetSelectType.SWITCH_4X1_TYPE_3, id, true);
        WeatherTctWidget.setWidgetStyle(context, WidgetSelectType.SWITCH_4X1_TYPE_2, id, false);

        assertTrue(NewWidgetGsonHelper.loadIds(context, "widget_4x1_type1_list").isEmpty());
        assertTrue(NewWidgetGsonHelper.loadIds(context, "widget_4x1_type3_list").isEmpty());
        assertTrue(NewWidgetGsonHelper.loadIds(context, "widget_4x1_blue_list").isEmpty());
        assertEquals(Arrays.asList(id), NewWidgetGsonHelper.loadIds(context, "widget_4x1_type2_list"));
    }
}
