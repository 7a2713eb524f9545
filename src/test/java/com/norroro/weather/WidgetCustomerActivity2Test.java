package com.norroro.weather;

import static com.norroro.weather.widget.WidgetTestSupport.widgets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.GridView;

import com.norroro.weather.widget.NewWidget.NewWeatherWidget2x2;
import com.norroro.weather.widget.NewWidget.NewWidgetGsonHelper;
import com.norroro.weather.widget.SwitchWidgetStyleBroadcastUtil.WidgetSelectType;
import com.norroro.weather.widget.WidgetTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WidgetCustomerActivity2Test {

    @Test
    public void choosingAStyleSwitchesEveryPlacedWidgetOfThatSize() {
        Context context = WidgetTestSupport.context();
        int first = widgets(context).createWidget(NewWeatherWidget2x2.class, R.layout.new_weather_widget2x2);
        int second = widgets(context).createWidget(NewWeatherWidget2x2.class, R.layout.new_weather_widget2x2);
        NewWeatherWidget2x2.switchStyle(context, WidgetSelectType.SWITCH_2X2_TYPE_1, first);
        NewWeatherWidget2x2.switchStyle(context, WidgetSelectType.SWITCH_2X2_TYPE_1, second);
        WidgetCustomerActivity2 activity = Robolectric.setupActivity(WidgetCustomerActivity2.class);

        // Grid position 2 is the second 2x2 style; with two widgets placed it asks first.
        GridView grid = activity.findViewById(R.id.screen_recording_files_gv);
        grid.performItemClick(null, 2, 2);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(NewWidgetGsonHelper.loadIds(context, "widget_2x2_type1_list").isEmpty());
        assertEquals(Arrays.asList(first, second), NewWidgetGsonHelper.loadIds(context, "widget_2x2_type2_list"));
    }
}
