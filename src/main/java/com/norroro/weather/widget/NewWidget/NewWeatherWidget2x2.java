/*
 * Drives the 2x2 weather widget. onReceive maps each incoming broadcast to an operation code (0, 1
 * or 2) and starts a fresh New2x2WidgetAsyncTask for it. That task's onWidgetUpdate fetches
 * weather, and its pushWeatherUpdate renders the result into every instance of this provider. Each
 * widget id is drawn in one of two layouts, chosen by which stored id list holds it
 * (widget_2x2_type1_list or widget_2x2_type2_list); switchStyle, toggleStyle and onDeleted keep
 * those lists in step. buildViews fills the style-specific parts first and then the shared fields
 * and click targets from fillCommonViews, while the static savedLocation and savedStatus carry the
 * last location between tasks.
 */
package com.norroro.weather.widget.NewWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.norroro.weather.MainActivity;
import com.norroro.weather.R;
import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.DaysForecast;
import com.norroro.weather.bean.Weather;
import com.norroro.weather.data.NetworkStatus;
import com.norroro.weather.service.UpdateService;
import com.norroro.weather.service.UpdateServiceX;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.util.IconBackgroundUtil;
import com.norroro.weather.util.LogUtils;
import com.norroro.weather.widget.SwitchWidgetStyleBroadcastUtil;
import com.norroro.weather.widget.WidgetUpdateAsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import org.apache.commons.lang.ArrayUtils;

public class NewWeatherWidget2x2 extends AppWidgetProvider {

    /**
     * Replaced by each startTask call, so only the latest task is referenced.
     */
    private New2x2WidgetAsyncTask asyncTask;
    /**
     * Shared by every receiver and task instance in the process: written by saveLocation and read
     * back by onWidgetUpdate as the location and status to query. Null until the first
     * saveLocation.
     */
    public static String savedLocation = null;
    public static int savedStatus = 0;

    /**
     * A new task is created every time because an AsyncTask instance can run only once; any
     * exception while starting it is printed and dropped, leaving the widgets unchanged.
     */
    private void startTask(Context context, int operation) {
        asyncTask = new New2x2WidgetAsyncTask(context, operation);
        try {
            asyncTask.execute((Void[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class turns the standard widget broadcasts into onUpdate, onDeleted, onEnabled
        // and onDisabled calls before the custom actions below are checked.
        super.onReceive(context, intent);
        String action;
        if (intent == null) {
            return;
        }
        action = intent.getAction();
        if ("com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
            // Only a true weather extra triggers a redraw; a missing extra reads as false and the
            // broadcast is ignored.
            Boolean weatherFlag = intent.getBooleanExtra("weather", false);
            LogUtils.logInfo("Weather", "WEATHER_BROADCAST : weather : %b", weatherFlag);
            if (weatherFlag) {
                startTask(context, 0);
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                || "com.norroro.weather.action.UPDATE_WIDGET".equals(action) ||
                "com.norroro.weather.DELETE_CITY".equals(action)
                || Intent.ACTION_WALLPAPER_CHANGED.equals(action) ||
                "com.norroro.weather.UNIT_BROADCAST".equals(action)
                || "android.intent.action.MINI_WIDGET_CUSTOM_CHANGE".equals(action) ||
                "action.settings.formatchanged".equals(action)) {
            // Update, city deletion, wallpaper, unit, mini-widget and format changes all lead to a
            // plain redraw with operation 0.
            startTask(context, 0);
        } else if ("com.norroro.weather.action.NEXT_CITY_MINIWIDGET_UPDATE".equals(action)) {
            // Operation 1 is passed through to queryWeather2 and then drawn the same way as
            // operation 0.
            startTask(context, 1);
        } else if ("android.intent.action.2x2WIDGET_REFRESH".equals(action)) {
            // Sent by the refresh area's click PendingIntent set in fillCommonViews. Without a
            // network only a toast is shown and no view changes.
            if (NetworkStatus.isNetworkAvailable(context)) {
                // Operation 2 first shows the refresh layout on every styled widget; the
                // UpdateService request below is what asks for new data.
                startTask(context, 2);
                Intent responseService = new Intent(context, UpdateService.class);
                responseService.setPackage(context.getPackageName());
                responseService.setAction("android.intent.action.REFRESH_WIDGET_VIEW");
                WeatherApplication.getInstance().startServiceSafely(responseService);
                UpdateServiceX.getInstance().checkLanguageChange();
            } else {
                Toast.makeText(WeatherApplication.getInstance().getContext(), WeatherApplication.getInstance().getContext().getResources().getString(R.string.locate_connect_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    private class New2x2WidgetAsyncTask extends WidgetUpdateAsyncTask {

        private Context taskContext;

        public New2x2WidgetAsyncTask(Context context, int operation) {
            super(context, operation);
            taskContext = context;
        }

        @Override
        protected RemoteViews createViews(Context context, int operation, Weather weather,int appWidgetId) {
            return buildViews(context, weather,appWidgetId);
        }

        @Override
        protected RemoteViews createWeatherViews(Context context, int operation, Weather weather) {
            // Always null for this provider; views are built per widget id through createViews
            // instead.
            return null;
        }

        @Override
        protected void onWidgetUpdate(Context context, int operation) {
            Log.d("","executeOperate: ");
            switch (operation) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // Operations 0 to 3 all read the weather for the location and status last
                    // stored by saveLocation; a null result leaves every widget unchanged.
                    Weather weather = queryWeather2(context, savedLocation, savedStatus, operation);
                    if (weather != null) {
                        // restoreStatus is inherited from the base task; when it equals 2, the
                        // fetched weather is not pushed.
                        if (restoreStatus != 2) {
                            pushWeatherUpdate(context, operation, weather);
                        }
                    }
                    break;
                default :
                    break;
            }
        }

        @Override
        protected void saveLocation(String locationKey, int operation) {
            // Stored in the static fields rather than on the task, so the next task started by
            // onReceive still sees them.
            savedLocation = locationKey;
            savedStatus = operation;
        }

        @Override
        protected void pushWeatherUpdate(Context context, int operation, Weather weather) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, NewWeatherWidget2x2.class);
            // Every instance of this provider is redrawn from the same weather object, each in its
            // own recorded style.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            for (int appWidgetId : appWidgetIds) {
                RemoteViews views = null;
                switch (operation) {
                    case 0:
                    case 1:
                        // restoreStatus is passed in the operation slot, which createViews
                        // ignores.
                        views = createViews(context, restoreStatus, weather,appWidgetId);
                        break;
                    case 2:
                        // Builds only the bare styled layout, with no weather data, and then swaps
                        // the refresh layout into the refresh container; a widget with no recorded
                        // style is skipped.
                        views = createViewsForWidget(context, appWidgetId);
                        if (views == null) {
                            break;
                        }
                        views = NewWidgetDataGetHelp.replaceWithRefreshLayout(context, views, R.id.widget_2x2_main_refresh_icon_layout);
                        break;
                    case 3:
                        views = createViews(context, restoreStatus, weather,appWidgetId);
                        break;
                    default:
                        break;
                }
                // Null means the widget id is in neither style list or the weather was missing, so
                // that widget keeps its current views.
                if (views != null) {
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }
            }
        }
    }

    /**
     * Writes the three forecast cells of the type 2 layout. It reads the days at indices 1, 2 and
     * 3, so the day list must hold at least four entries; index 0 is not shown here.
     */
    private void fillDayViews(Context context, RemoteViews views, Weather weather, boolean isFahrenheit) {
        Resources resources = context.getResources();
        for(int i = 1; i < 4; i++) {
            // View ids are looked up by name: for example, i = 2 gives week_tv_day2,
            // weather_iv_day2 and weather_tv_day2. getIdentifier returns 0 when a name has no
            // resource.
            String dayText = "week_tv_day" + i;
            String iconImage = "weather_iv_day" + i;
            String tempText = "weather_tv_day" + i;
            int dayTextId = resources.getIdentifier(dayText, "id", context.getPackageName());
            int imageId = resources.getIdentifier(iconImage, "id", context.getPackageName());
            int tempId = resources.getIdentifier(tempText, "id", context.getPackageName());
            DaysForecast.Day dayForecast = (DaysForecast.Day) weather.getDaysForecast().getDays().get(i);
            views.setTextViewText(dayTextId, CommonUtils.localizeWeekday(context, dayForecast.getWeek()));
            String tempString;
            if (isFahrenheit) {
                // The text is low, degree sign, dash, high, degree sign; if the formatted values
                // are 12 and 20 it reads 12°- 20°.
                tempString = CommonUtils.removeDecimal(dayForecast.getLow()) + "\u00B0- " +
                        CommonUtils.removeDecimal(dayForecast.getHigh()) + "\u00B0";
            } else {
                tempString = CommonUtils.toFahrenheit(dayForecast.getLow()) + "\u00B0- " +
                        CommonUtils.toFahrenheit(dayForecast.getHigh()) + "\u00B0";
            }
            views.setTextViewText(tempId, tempString);
            views.setImageViewResource(imageId, IconBackgroundUtil.getForecastIcon(dayForecast.getIcon()));
        }
    }

    /**
     * Sets one widget to the chosen layout and moves its id to that style's list. The layout is
     * pushed without weather data. Its fields are filled by the next update broadcast.
     */
    public static void switchStyle(Context context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType widgetClassType, int appWidgetId) {
        // Clearing the id from both lists first means it ends up in exactly one list when the type
        // is one of the two below, and in neither otherwise.
        NewWidgetGsonHelper.removeWidgetId(context, appWidgetId, "widget_2x2_type1_list", "widget_2x2_type2_list");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews views = null;
        if (widgetClassType == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_2X2_TYPE_1) {
            views = new RemoteViews(context.getPackageName(), R.layout.new_weather_widget2x2);
            NewWidgetGsonHelper.addWidgetId(context, "widget_2x2_type1_list", appWidgetId);
        }else if (widgetClassType == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_2X2_TYPE_2) {
            views = new RemoteViews(context.getPackageName(), R.layout.new_weather_widget_2x2_type_2);
            NewWidgetGsonHelper.addWidgetId(context, "widget_2x2_type2_list", appWidgetId);
        }
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Moves every recorded id into the chosen style's list and pushes that bare layout to all
     * instances of this provider, including ids in neither list. For example, type1 [5] and type2
     * [7, 9] switched to TYPE_1 become type1 [5, 7, 9] and type2 []. An id already in both lists
     * appears twice afterwards.
     */
    public static void toggleStyle(Context context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType widgetClassType) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, NewWeatherWidget2x2.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        RemoteViews views = null;
        ArrayList<Integer> type1WidgetIds = NewWidgetGsonHelper.loadIds(context, "widget_2x2_type1_list");
        ArrayList<Integer> type2WidgetIds = NewWidgetGsonHelper.loadIds(context, "widget_2x2_type2_list");

        if (widgetClassType == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_2X2_TYPE_1) {
            views = new RemoteViews(context.getPackageName(), R.layout.new_weather_widget2x2);
            type1WidgetIds.addAll(type2WidgetIds);
            type2WidgetIds.clear();
        } else if (widgetClassType == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_2X2_TYPE_2) {
            views = new RemoteViews(context.getPackageName(), R.layout.new_weather_widget_2x2_type_2);
            type2WidgetIds.addAll(type1WidgetIds);
            type1WidgetIds.clear();
        }
        // loadIds returns newly parsed lists, so the changes above exist only in memory until both
        // are saved here.
        NewWidgetGsonHelper.saveIds(context, "widget_2x2_type1_list", type1WidgetIds);
        NewWidgetGsonHelper.saveIds(context, "widget_2x2_type2_list", type2WidgetIds);

        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Left empty because the ACTION_APPWIDGET_UPDATE branch of onReceive starts the update task,
     * so nothing is drawn here.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
    }

    /**
     * Removes every occurrence of the deleted ids from both style lists. Repeated entries added by
     * addWidgetId go as well.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        ArrayList<Integer> type1WidgetIds = NewWidgetGsonHelper.loadIds(context, "widget_2x2_type1_list");
        ArrayList<Integer> type2WidgetIds = NewWidgetGsonHelper.loadIds(context, "widget_2x2_type2_list");

        // Iterator.remove lets entries be dropped while walking the list without a
        // ConcurrentModificationException; each Integer is unboxed for the int[] lookup.
        for (Iterator<Integer> iterator1 = type1WidgetIds.iterator();iterator1.hasNext();) {
            if (ArrayUtils.contains(appWidgetIds, iterator1.next())) {
                iterator1.remove();
            }
        }
        for (Iterator<Integer> iterator2 = type2WidgetIds.iterator();iterator2.hasNext();) {
            if (ArrayUtils.contains(appWidgetIds, iterator2.next())) {
                iterator2.remove();
            }
        }
        // Without these saves the filtered lists would be discarded and the deleted ids would stay
        // recorded.
        NewWidgetGsonHelper.saveIds(context,"widget_2x2_type1_list",type1WidgetIds);
        NewWidgetGsonHelper.saveIds(context,"widget_2x2_type2_list",type2WidgetIds);
    }


    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * Fills the fields common to both layouts and wires two clicks: the refresh container sends
     * the 2x2WIDGET_REFRESH broadcast handled in onReceive, and the whole widget opens
     * MainActivity on the shown city. weather must be non-null, since its city is read directly.
     */
    private void fillCommonViews(RemoteViews views, Weather weather, Context context) {
        NewWidgetDataGetHelp.setLocation(views, weather, R.id.widget_2x2_location_tv);
        NewWidgetDataGetHelp.setTemperature(weather, context, views, R.id.widget_2x2_temper_tv);
        // Puts the response layout into the refresh container, replacing the refresh layout that
        // an operation 2 draw placed there.
        NewWidgetDataGetHelp.showResponseRefresh(context, views, R.id.widget_2x2_main_refresh_icon_layout);
        NewWidgetDataGetHelp.setIcon(weather, views, R.id.widget_2x2_weather_iv);
        NewWidgetDataGetHelp.setUpdateTime(context, weather, views, R.id.widget_refresh_time_tv);

        //click response
        Intent responseIntent = new Intent("android.intent.action.2x2WIDGET_REFRESH");
        responseIntent.setPackage(context.getPackageName());
        // Request code 0 with no flags, so an equal intent reuses the same PendingIntent across
        // widgets and redraws.
        PendingIntent responsePending = PendingIntent.getBroadcast(context, 0, responseIntent, 0);
        views.setOnClickPendingIntent(R.id.widget_2x2_main_refresh_icon_layout, responsePending);
        //click enter open main activity
        Intent launchIntent = MainActivity.getLaunchIntent(context);
        launchIntent.putExtra("newCityKey", weather.getCity().getLocationKey());
        launchIntent.putExtra("needBackToMainScreenFromTctWidget", true);
        launchIntent.putExtra("faeFromTimeWidget", true);
        launchIntent.putExtra("enterFromWeatherWidget", true);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_UPDATE_CURRENT makes an existing PendingIntent take the new extras, so newCityKey
        // follows the last drawn city.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_2x2_whole_rl, pendingIntent);
    }

    /**
     * Returns widget_2x2_type1, widget_2x2_type2 or an empty string. Type 1 wins if the id is in
     * both lists, and an empty string also comes back when either list loads as null.
     */
    private String styleOf(Context context, int appWidgetId) {
        String widgetTypeString = "";
        ArrayList<Integer> type1WidgetIds = NewWidgetGsonHelper.loadIds(context, "widget_2x2_type1_list");
        ArrayList<Integer> type2WidgetIds = NewWidgetGsonHelper.loadIds(context, "widget_2x2_type2_list");
        if (type1WidgetIds == null || type2WidgetIds == null) {
            return widgetTypeString;
        }
        if (type1WidgetIds.contains(appWidgetId)) {
            widgetTypeString = "widget_2x2_type1";
        } else if (type2WidgetIds.contains(appWidgetId)){
            widgetTypeString = "widget_2x2_type2";
        }
        return widgetTypeString;
    }

    /**
     * Creates only the bare layout for the id's style, or returns null when styleOf finds no
     * style.
     */
    private RemoteViews createViewsForWidget(Context context, int appWidgetId) {
        String style = styleOf(context, appWidgetId);
        RemoteViews views = null;
        if (!TextUtils.isEmpty(style)) {
            if (style.equals("widget_2x2_type1")) {
                views = new RemoteViews(context.getPackageName(), R.layout.new_weather_widget2x2);
            } else if (style.equals("widget_2x2_type2")) {
                views = new RemoteViews(context.getPackageName(), R.layout.new_weather_widget_2x2_type_2);
            }

        }
        return views;
    }

    /**
     * Returns null for missing weather or an unstyled widget id, and pushWeatherUpdate skips
     * those.
     */
    private RemoteViews buildViews(Context context, Weather weather, int appWidgetId) {
        RemoteViews views;
        if (weather == null) {
            return null;
        }
        // no style has been recorded for this widget id
        views = createViewsForWidget(context, appWidgetId);
        if (views == null) {
            return null;
        }
        // set temperature unit
        SharedPreferences unitSettings = context.getSharedPreferences("weather", 0);
        boolean isFahrenheit;
        String defTempUnit = CustomizeUtils.stripQuotes(
                CustomizeUtils.getIsdmString(context, "def_weather_unit_name"));
        // The default for the stored unit flag depends on the customized default unit name:
        // isUnitF gives false, any other value gives true. The flag goes to fillDayViews, where
        // true selects removeDecimal and false selects toFahrenheit.
        if ("isUnitF".equals(defTempUnit)) {
            isFahrenheit = unitSettings.getBoolean("unit", false);
        } else {
            isFahrenheit = unitSettings.getBoolean("unit", true);
        }

        String style = styleOf(context, appWidgetId);
        if (style.equals("widget_2x2_type1")) {
            String language = Locale.getDefault().getLanguage();
            String selectCountry = Locale.getDefault().getCountry().toLowerCase();
            String mCurrentCountry = language + "-" + selectCountry;
            // Any locale tag containing id, e.g. id-id, gets dot-separated clock patterns for both
            // 12 and 24 hour modes; other locales only get a styled 12 hour pattern. This is the
            // same logic as NewWidgetDataGetHelp.setTimeFormat.
            if (mCurrentCountry.contains("id")) {
                views.setCharSequence(R.id.weather_widget_2x2_t1_time_tv, "setFormat24Hour", "kk.mm");
                views.setCharSequence(R.id.weather_widget_2x2_t1_time_tv, "setFormat12Hour", CommonUtils.buildStyledTime("h.mm aa",(int) context.getResources().getDimension(R.dimen.tct_widget_am_size_time),context));
            } else {
                views.setCharSequence(R.id.weather_widget_2x2_t1_time_tv, "setFormat12Hour", CommonUtils.buildStyledTime(null,(int) context.getResources().getDimension(R.dimen.tct_widget_am_size_time),context));
            }
            showType1Views(views);
        } else if (style.equals("widget_2x2_type2")){
            fillDayViews(context, views, weather, isFahrenheit);
            showType2Views(views);
        }
        // The shared fields are written last, on the same views object as the style-specific ones.
        fillCommonViews(views, weather, context);
        return views;
    }

    /**
     * Shows the main layout and hides the type 1 no-data view; the type 2 version differs only in
     * which view id it hides.
     */
    private void showType1Views(RemoteViews views) {
        views.setInt(R.id.widget_2x2_whole_rl, "setVisibility", View.VISIBLE);
        views.setInt(R.id.weather_2x2_t1_no_date, "setVisibility", View.GONE);
    }

    private void showType2Views(RemoteViews views) {
        views.setInt(R.id.widget_2x2_whole_rl, "setVisibility", View.VISIBLE);
        views.setInt(R.id.weather_2x2_t2_no_date, "setVisibility", View.GONE);
    }
}
