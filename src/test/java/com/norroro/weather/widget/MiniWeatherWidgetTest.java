package com.norroro.weather.widget;

import static com.norroro.weather.widget.WidgetTestSupport.send;
import static com.norroro.weather.widget.WidgetTestSupport.text;
import static com.norroro.weather.widget.WidgetTestSupport.widgets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.norroro.weather.PermissionActivity;
import com.norroro.weather.R;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.widget.SwitchWidgetStyleBroadcastUtil.WidgetSelectType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiniWeatherWidgetTest {

    @Test
    public void miniStyleDrawsStoredCityAndNextCityMovesOn() {
        Context context = WidgetTestSupport.context();
        WidgetTestSupport.storeTwoCities(context);
        int id = widgets(context).createWidget(MiniWeatherWidget.class, R.layout.miniapp_widget_acc_layout);
        MiniWeatherWidget provider = new MiniWeatherWidget();

        // The first broadcast files the placed widget under the mini style.
        send(context, provider, "com.norroro.weather.action.WEATHER_BROADCAST");
        assertEquals("Oslo", text(context, id, R.id.miniapp_weather_city));
        assertEquals("21°", text(context, id, R.id.miniapp_weather_temp));

        send(context, provider, "com.norroro.weather.action.NEXT_CITY_MINIWIDGET_UPDATE");
        assertEquals("Lima", text(context, id, R.id.miniapp_weather_city));
    }

    @Test
    public void withoutCityOrPermissionThePanelOpensThePermissionScreen() {
        Context context = WidgetTestSupport.context();
        int id = widgets(context).createWidget(MiniWeatherWidget.class, R.layout.miniapp_widget_acc_layout);

        send(context, new MiniWeatherWidget(), "com.norroro.weather.action.WEATHER_BROADCAST");
        assertEquals(context.getString(R.string.miniapp_widget_no_permission), text(context, id, R.id.miniapp_tv_no_data));

        widgets(context).getViewFor(id).findViewById(R.id.miniapp_tv_setting).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void movingAllToAStyleRepaintsItsOwnWidgets() {
        Context context = WidgetTestSupport.context();
        int mini = widgets(context).createWidget(MiniWeatherWidget.class, R.layout.miniapp_widget_acc_layout);
        int time = widgets(context).createWidget(WeatherTimeWidget.class, R.layout.widget_weather_time_layout);

        MiniWeatherWidget.moveWidgetsToType(context, WidgetSelectType.SWITCH_4X2_TYPE_3);

        assertNotNull(widgets(context).getViewFor(mini).findViewById(R.id.miniapp_info_layout));
        assertNull(widgets(context).getViewFor(time).findViewById(R.id.miniapp_info_layout));
    }

    @Test
    public void aSingleAmPmMarkerAtTheEndOfTheClockFormatIsStyled() {
        Context context = RuntimeEnvironment.getApplication();
        Spanned time = (Spanned) CommonUtils.buildStyledTime("h:mm a", 20, context);
        AbsoluteSizeSpan[] size = time.getSpans(0, time.length(), AbsoluteSizeSpan.class);
        assertEquals(time.length() - 1, time.getSpanStart(size[0]));
        assertEquals(time.length(), time.getSpanEnd(size[0]));
    }
}
