package com.norroro.weather.widget.NewWidget;

import static com.norroro.weather.widget.WidgetTestSupport.send;
import static com.norroro.weather.widget.WidgetTestSupport.text;
import static com.norroro.weather.widget.WidgetTestSupport.widgets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norroro.weather.R;
import com.norroro.weather.widget.SwitchWidgetStyleBroadcastUtil.WidgetSelectType;
import com.norroro.weather.widget.WidgetTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewWeatherWidget2x2Test {

    private Context context;
    private NewWeatherWidget2x2 provider;

    @Before
    public void setUp() {
        context = WidgetTestSupport.context();
        provider = new NewWeatherWidget2x2();
    }

    @Test
    public void updateDrawsStoredCityAndNextCityMovesOn() {
        WidgetTestSupport.storeTwoCities(context);
        int id = widgets(context).createWidget(NewWeatherWidget2x2.class, R.layout.new_weather_widget2x2);
        NewWeatherWidget2x2.switchStyle(context, WidgetSelectType.SWITCH_2X2_TYPE_2, id);

        send(context, provider, "com.norroro.weather.action.WEATHER_BROADCAST");
        assertEquals("Oslo", text(context, id, R.id.widget_2x2_location_tv));
        assertEquals("10°- 25°", text(context, id, R.id.widget_2x2_temper_tv));
        assertEquals("11°- 21°", text(context, id, context.getResources().getIdentifier("weather_tv_day1", "id", context.getPackageName())));

        send(context, provider, "com.norroro.weather.action.NEXT_CITY_MINIWIDGET_UPDATE");
        assertEquals("Lima", text(context, id, R.id.widget_2x2_location_tv));
    }

    @Test
    public void perIdStyleChoiceLeavesTheOtherList() {
        int id = widgets(context).createWidget(NewWeatherWidget2x2.class, R.layout.new_weather_widget2x2);
        NewWeatherWidget2x2.switchStyle(context, WidgetSelectType.SWITCH_2X2_TYPE_1, id);
        NewWeatherWidget2x2.switchStyle(context, WidgetSelectType.SWITCH_2X2_TYPE_2, id);

        assertTrue(NewWidgetGsonHelper.loadIds(context, "widget_2x2_type1_list").isEmpty());
        assertEquals(Arrays.asList(id), NewWidgetGsonHelper.loadIds(context, "widget_2x2_type2_list"));
    }

    @Test
    public void deletingSeveralWidgetsRemovesEveryId() {
        NewWidgetGsonHelper.saveIds(context, "widget_2x2_type1_list", new java.util.ArrayList<>(Arrays.asList(3, 5)));
        NewWidgetGsonHelper.saveIds(context, "widget_2x2_type2_list", new java.util.ArrayList<>(Arrays.asList(8, 9)));

        provider.onDeleted(context, new int[]{3, 9});

        assertEquals(Arrays.asList(5), NewWidgetGsonHelper.loadIds(context, "widget_2x2_type1_list"));
        assertEquals(Arrays.asList(8), NewWidgetGsonHelper.loadIds(context, "widget_2x2_type2_list"));
    }
}
