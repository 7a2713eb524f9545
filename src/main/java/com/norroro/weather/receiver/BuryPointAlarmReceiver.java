/*
 * Logs one analytics event per widget type found on the home screen when the daily
 * "widget_bury_point_oneday_key" broadcast arrives. The 1x1 widget is detected by asking
 * AppWidgetManager for bound ids. Each other type is detected from an id list saved under its own
 * key through NewWidgetGsonHelper. The checks are independent, so one broadcast can log several
 * events or none.
 */
package com.norroro.weather.receiver;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norroro.weather.widget.NewWidget.NewWeatherWidget1x1;
import com.norroro.weather.widget.NewWidget.NewWidgetGsonHelper;
import com.bravatro.FireBaseUtils.CollectDataUtils;
import com.bravatro.FireBaseUtils.EventDefinitionUtil;

import java.util.ArrayList;

/**
 * Reports once a day which widgets are placed on the home screen.
 */

public class BuryPointAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Any other action is ignored. Each of the nine checks below fires its event when at least
        // one widget of that type exists.
        if (action.equals("widget_bury_point_oneday_key")) {
            if (hasWidgetProvider(NewWeatherWidget1x1.class, context)) {
                CollectDataUtils.logBuryPoint(EventDefinitionUtil.widget1x1AShow, context);
            }

            if (hasWidgetList("widget_2x2_type1_list", context)) {
                CollectDataUtils.logBuryPoint(EventDefinitionUtil.widget2x2AShow, context);
            }

            if (hasWidgetList("widget_2x2_type2_list", context)) {
                CollectDataUtils.logBuryPoint(EventDefinitionUtil.widget2x2BShow, context);
            }

            if (hasWidgetList("widget_4x1_type1_list", context)) {
                CollectDataUtils.logBuryPoint(EventDefinitionUtil.widget4x1AShow, context);
            }

            if (hasWidgetList("widget_4x1_type2_list", context)) {
                CollectDataUtils.logBuryPoint(EventDefinitionUtil.widgetTctShow, context);
            }

            if (hasWidgetList("widget_4x1_type3_list", context)) {
                CollectDataUtils.logBuryPoint(EventDefinitionUtil.widgetWeatherShow, context);
            }

            if (hasWidgetList("widget_4x2_type1_list", context)) {
                CollectDataUtils.logBuryPoint(EventDefinitionUtil.widget4x2AShow, context);
            }

            if (hasWidgetList("widget_4x2_type2_list", context)) {
                CollectDataUtils.logBuryPoint(EventDefinitionUtil.widgetTimeShow, context);
            }

            if (hasWidgetList("widget_4x2_type3_list", context)) {
                CollectDataUtils.logBuryPoint(EventDefinitionUtil.widgetMiniShow, context);
            }
        }
    }

    /**
     * Asks the system for the widget ids bound to the provider class. Returns true only when the
     * array is non-null and holds at least one id, so a provider with no placed widgets gives
     * false.
     */
    public static boolean hasWidgetProvider(Class<?> cls, Context context){

        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        ComponentName provider = new ComponentName(context, cls);

        int[] ids = mgr.getAppWidgetIds(provider);

        return ids != null && ids.length > 0;
    }

    /**
     * Reads the ids saved under the given key. A null or empty list counts as no widget of that
     * type.
     */
    public static boolean hasWidgetList(String key, Context context) {
        ArrayList<Integer> list = NewWidgetGsonHelper.loadIds(context, key);

        return list != null && list.size() > 0;
    }
}
