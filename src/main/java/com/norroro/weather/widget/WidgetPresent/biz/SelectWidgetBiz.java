/*
 * Applies a chosen widget style for WidgetStyleSelectActivity through ISelectWidget. Every apply
 * method follows the same four steps. It asks the matching provider to switch the given widget id
 * to the style, stores the style name in shared preferences under a per-size key, broadcasts a
 * weather refresh within the app, and closes the calling activity with a result carrying the
 * widget id. For 4x1 and 4x2 the provider is picked by comparing fromWidget with fixed tag
 * strings, and the transparent flag is passed through to it. The context given to the constructor
 * must be an Activity, because each method casts it in order to finish.
 */
package com.norroro.weather.widget.WidgetPresent.biz;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norroro.weather.widget.MiniWeatherWidget;
import com.norroro.weather.widget.NewWidget.NewWeatherWidget2x2;
import com.norroro.weather.widget.SwitchWidgetStyleBroadcastUtil;
import com.norroro.weather.widget.WeatherTctWidget;
import com.norroro.weather.widget.WeatherTimeWidget;
import com.norroro.weather.widget.WidgetPresent.ISelectWidget;
import com.norroro.widget.WeatherWidget;
import com.bravatro.Utils.SharePreferenceUtils;

public class SelectWidgetBiz implements ISelectWidget {

    /**
     * Used both for provider calls and, cast to Activity, for finishing; an application context
     * would make every apply method throw ClassCastException.
     */
    private Context context;

    public SelectWidgetBiz(Context context) {
        this.context = context;
    }

    @Override
    public void apply2x2Type1(int widgetId) {
        NewWeatherWidget2x2.switchStyle(context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_2X2_TYPE_1, widgetId);
        // The key holds no widget id, so it keeps the last 2x2 style chosen for any widget and
        // overwrites earlier choices.
        SharePreferenceUtils.getInstance().putDataString(context, "widget_2x2_type_key", "widget_2x2_type1");
        sendWeatherBroadcast(context);
        finishWithWidgetId((Activity) context);
    }

    @Override
    public void apply2x2Type2(int widgetId) {
        NewWeatherWidget2x2.switchStyle(context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_2X2_TYPE_2, widgetId);
        SharePreferenceUtils.getInstance().putDataString(context, "widget_2x2_type_key", "widget_2x2_type2");
        sendWeatherBroadcast(context);
        finishWithWidgetId((Activity) context);
    }

    @Override
    public void apply4x1Type1(int widgetId, String fromWidget, boolean useTransparentBg) {
        // A tag that matches neither literal switches no widget, yet the preference write, the
        // broadcast and the finish below still run.
        if (fromWidget.equals("from_4x1_t2_widget")) {
            WeatherTctWidget.setWidgetStyle(context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X1_TYPE_1, widgetId, useTransparentBg);
        } else if (fromWidget.equals("from_4x1_t3_widget")) {
            WeatherWidget.updateWidgetStyle(context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X1_TYPE_1, widgetId, useTransparentBg);
        }
        // Only the type name is stored here; the transparent flag is not written.
        SharePreferenceUtils.getInstance().putDataString(context, "widget_4x1_type_key", "widget_4x1_type1");

        sendWeatherBroadcast(context);

        finishWithWidgetId((Activity) context);
    }

    @Override
    public void apply4x1Type2(int widgetId, String fromWidget, boolean useTransparentBg) {
        if (fromWidget.equals("from_4x1_t2_widget")) {
            WeatherTctWidget.setWidgetStyle(context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X1_TYPE_2, widgetId, useTransparentBg);
        } else if (fromWidget.equals("from_4x1_t3_widget")) {
            WeatherWidget.updateWidgetStyle(context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X1_TYPE_2, widgetId, useTransparentBg);
        }
        SharePreferenceUtils.getInstance().putDataString(context, "widget_4x1_type_key", "widget_4x1_type2");
        sendWeatherBroadcast(context);
        finishWithWidgetId((Activity) context);
    }

    @Override
    public void apply4x1Type3(int widgetId, String fromWidget, boolean useTransparentBg) {
        if (fromWidget.equals("from_4x1_t2_widget")) {
            WeatherTctWidget.setWidgetStyle(context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X1_TYPE_3, widgetId, useTransparentBg);
        } else if (fromWidget.equals("from_4x1_t3_widget")) {
            WeatherWidget.updateWidgetStyle(context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X1_TYPE_3, widgetId, useTransparentBg);
        }
        SharePreferenceUtils.getInstance().putDataString(context, "widget_4x1_type_key", "widget_4x1_type3");
        sendWeatherBroadcast(context);
        finishWithWidgetId((Activity) context);
    }

    @Override
    public void apply4x2Type1(int widgetId, String fromWidget, boolean useTransparentBg) {
        // The 4x2 tags choose between the mini and the time providers, each of which has its own
        // switchWidgetStyle method.
        if (fromWidget.equals("from_mini_widget")) {
            MiniWeatherWidget.switchWidgetStyle(context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X2_TYPE_1, widgetId, useTransparentBg);
        } else if (fromWidget.equals("from_time_widget")) {
            WeatherTimeWidget.switchWidgetStyle(context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X2_TYPE_1, widgetId, useTransparentBg);
        }
        SharePreferenceUtils.getInstance().putDataString(context, "widget_4x2_type_key", "widget_4x2_type1");
        sendWeatherBroadcast(context);
        finishWithWidgetId((Activity) context);
    }

    @Override
    public void apply4x2Type2(int widgetId, String fromWidget, boolean useTransparentBg) {
        if (fromWidget.equals("from_mini_widget")) {
            MiniWeatherWidget.switchWidgetStyle(context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X2_TYPE_2, widgetId, useTransparentBg);
        } else if (fromWidget.equals("from_time_widget")) {
            WeatherTimeWidget.switchWidgetStyle(context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X2_TYPE_2, widgetId, useTransparentBg);
        }
        SharePreferenceUtils.getInstance().putDataString(context, "widget_4x2_type_key", "widget_4x2_type2");
        sendWeatherBroadcast(context);
        finishWithWidgetId((Activity) context);
    }

    @Override
    public void apply4x2Type3(int widgetId, String fromWidget, boolean useTransparentBg) {
        if (fromWidget.equals("from_mini_widget")) {
            MiniWeatherWidget.switchWidgetStyle(context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X2_TYPE_3, widgetId, useTransparentBg);
        } else if (fromWidget.equals("from_time_widget")) {
            WeatherTimeWidget.switchWidgetStyle(context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X2_TYPE_3, widgetId, useTransparentBg);
        }
        SharePreferenceUtils.getInstance().putDataString(context, "widget_4x2_type_key", "widget_4x2_type3");
        sendWeatherBroadcast(context);
        finishWithWidgetId((Activity) context);
    }

    /**
     * setPackage limits delivery to receivers in this app; the boolean extra weather is set to
     * true.
     */
    private void sendWeatherBroadcast(Context context) {
        Intent intent = new Intent("com.norroro.weather.action.WEATHER_BROADCAST");
        intent.setPackage(context.getPackageName());
        intent.putExtra("weather", true);
        context.sendBroadcast(intent);
    }

    private void finishWithWidgetId(Activity context) {
        // Re-reads the widget id from the activity's launch intent instead of using the apply
        // method's argument; when the extra is absent it defaults to -1, unlike the
        // INVALID_APPWIDGET_ID default the activity uses.
        Intent intent2 = context.getIntent();
        Bundle extra2 = intent2.getExtras();
        int widgetId = extra2.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        Intent selfIntent = new Intent();
        selfIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The result must be set before finish so that a caller which started this activity for a
        // result receives RESULT_OK with the widget id.
        context.setResult(Activity.RESULT_OK, selfIntent);
        context.finish();
    }
}
