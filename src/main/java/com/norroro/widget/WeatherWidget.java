/*
 * Runs a home-screen weather widget provider in which every placed widget shows one of three 4x1
 * styles. Which style a widget uses is kept in stored id lists, read and written through
 * NewWidgetGsonHelper, and a further list marks the widgets that get the blue background.
 * onReceive lets the base class dispatch the lifecycle callbacks first. It then hands the
 * broadcast to one handler for each style list that is not empty. Each handler turns the action
 * into a request code and starts that style's WidgetUpdateAsyncTask subclass, which fetches
 * weather for the city held in the shared static fields, builds RemoteViews for the widgets in its
 * own list and pushes them through AppWidgetManager.
 */
package com.norroro.widget;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.norroro.weather.MainActivity;
import com.norroro.weather.PermissionActivity;
import com.norroro.weather.R;
import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.City;
import com.norroro.weather.bean.Current;
import com.norroro.weather.bean.DaysForecast;
import com.norroro.weather.bean.Weather;
import com.norroro.weather.data.NetworkStatus;
import com.norroro.weather.service.UpdateService;
import com.norroro.weather.service.UpdateServiceX;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.util.IconBackgroundUtil;
import com.norroro.weather.util.LogUtils;
import com.norroro.weather.widget.NewWidget.NewWidgetDataGetHelp;
import com.norroro.weather.widget.NewWidget.NewWidgetGsonHelper;
import com.norroro.weather.widget.SwitchWidgetStyleBroadcastUtil;
import com.norroro.weather.widget.WidgetUpdateAsyncTask;
import com.bravatro.Utils.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import org.apache.commons.lang.ArrayUtils;

/**
 * One provider instance handles a broadcast, and its three task fields let a newer request of a
 * style cancel the older task of that same style started by this instance. Style membership lives
 * in the stored id lists, never in instance state, so every method reloads those lists when it
 * needs them.
 */
public class WeatherWidget extends AppWidgetProvider {

    /**
     * Static so that all three task subclasses share the same city. Each saveLocation override
     * writes these two fields, and each onWidgetUpdate passes them to queryWeather2. After a
     * next-city request on one style, the other styles also start from the new position. The value
     * lives only in process memory and is not saved by this class.
     */
    public static String cachedCityName = null;
    public static int cachedCityIndex = 0;
    /**
     * Set by the WEATHER_BROADCAST branches of handle4x1Intent and handleTctIntent, and read and
     * reset in TctWidgetUpdateAsyncTask.sendAnimationBroadcast. A weather broadcast handled for
     * the type1 list can therefore allow the type2 task's animation broadcast when both lists have
     * widgets.
     */
    private boolean weatherBroadcastReceived = false;
    /**
     * Only the latest task of each style is kept; start*Update cancels the held task before it
     * replaces the reference.
     */
    private TctWidgetUpdateAsyncTask tctUpdateTask = null;
    private New4x1WidgetType1UpdateAsyncTask type1UpdateTask = null;
    private LittleWidgetUpdateAsyncTask littleUpdateTask = null;

    /**
     * Pushes the bare type1 layout, with no text, icons or click targets set. The data comes later
     * from New4x1WidgetType1UpdateAsyncTask.
     */
    static void updateType1Widget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteView;
        remoteView = new RemoteViews(context.getPackageName(), R.layout.new_widget4x1_type1);
        appWidgetManager.updateAppWidget(appWidgetId, remoteView);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // Every id gets the plain type1 layout, whatever style list it belongs to. For an update
        // broadcast, super.onReceive calls this method first, and the style handlers in onReceive
        // then start tasks that replace the layout with full content.
        final int N = appWidgetIds.length;

        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            WeatherWidget.updateType1Widget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(final Context context) {
    }

    @Override
    public void onDeleted(final Context context, int[] appWidgetIds) {
        // Lets the base class finish its handling, then drops the deleted ids from all four stored
        // lists. This keeps getWidgetType and the blue-background lookups from matching ids that
        // no longer exist.
        super.onDeleted(context, appWidgetIds);
        ArrayList<Integer> type1WidgetList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type1_list");
        ArrayList<Integer> type2WidgetList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type2_list");
        ArrayList<Integer> type3WidgetList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type3_list");
        ArrayList<Integer> blueBgWidgetList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_blue_list");

        // Removal goes through Iterator.remove because removing from the ArrayList inside a
        // for-each loop would throw ConcurrentModificationException. The same pattern repeats for
        // each of the four lists.
        Iterator<Integer> t1 = type1WidgetList.iterator();
        while (t1.hasNext()) {
            if (ArrayUtils.contains(appWidgetIds, t1.next())) {
                t1.remove();
            }
        }
        Iterator<Integer> t2 = type2WidgetList.iterator();
        while (t2.hasNext()) {
            if (ArrayUtils.contains(appWidgetIds, t2.next())) {
                t2.remove();
            }
        }
        Iterator<Integer> t3 = type3WidgetList.iterator();
        while (t3.hasNext()) {
            if (ArrayUtils.contains(appWidgetIds, t3.next())) {
                t3.remove();
            }
        }
        Iterator<Integer> blue = blueBgWidgetList.iterator();
        while (blue.hasNext()) {
            if (ArrayUtils.contains(appWidgetIds, blue.next())) {
                blue.remove();
            }
        }
        // The lists changed only in memory, so each is written back here. Without these saves the
        // deleted ids would return on the next load.
        NewWidgetGsonHelper.saveIds(context, "widget_4x1_type1_list", type1WidgetList);
        NewWidgetGsonHelper.saveIds(context, "widget_4x1_type2_list", type2WidgetList);
        NewWidgetGsonHelper.saveIds(context, "widget_4x1_type3_list", type3WidgetList);
        NewWidgetGsonHelper.saveIds(context, "widget_4x1_blue_list", blueBgWidgetList);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The base class runs first, so onUpdate and onDeleted act before the style handlers below
        // read the stored lists.
        super.onReceive(context, intent);
        // The flag defaults to true and addPreAddedWidgets sets it to false. The migration
        // therefore runs on the first broadcast after install and puts every widget that already
        // exists into the type3 list. For example, ids 12 and 15 with empty lists become type3 =
        // [12, 15].
        boolean isFirstT3 = SharePreferenceUtils.getInstance().getDataBoolean(context, "widget_4x1_is_t3_first", true);
        if (isFirstT3) {
            addPreAddedWidgets(context);
        }
        // Loaded after the migration step so that ids it just added count toward the non-empty
        // checks below.
        ArrayList<Integer> type1WidgetList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type1_list");
        ArrayList<Integer> type2WidgetList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type2_list");
        ArrayList<Integer> type3WidgetList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type3_list");
        // A broadcast is not matched to the widget it came from. Every style that has at least one
        // widget handles it, so a single refresh action can start tasks for two or three styles.
        if (type1WidgetList != null && type1WidgetList.size() > 0 ) {
            handle4x1Intent(context, intent);
        }
        if (type2WidgetList != null && type2WidgetList.size() > 0) {
            handleTctIntent(context, intent);
        }
        if (type3WidgetList != null && type3WidgetList.size() > 0) {
            handleLittleIntent(context, intent);
        }
    }

    private void handle4x1Intent(final Context context, final Intent intent) {
        if (intent != null) {
            // The type1 handler reuses the same request codes as the others: 0 for a full redraw,
            // 1 for the next city, which the city label click set up in createWeatherViews sends,
            // and 2 for a manual refresh.
            Log.d("huhurere", "widgetrece");
            String action = intent.getAction();
            if ("com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
                weatherBroadcastReceived = true;
                // The update runs only when the "weather" extra is true. The flag above is set in
                // either case, so a false extra can still leave the animation gate open for the
                // type2 task.
                Boolean weather = intent.getBooleanExtra("weather", false);
                if (weather) {
                    startType1Update(context, 0);
                }
            } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                    || "com.norroro.weather.action.UPDATE_WIDGET".equals(action)
                    || "com.norroro.weather.DELETE_CITY".equals(action)
                    || Intent.ACTION_WALLPAPER_CHANGED.equals(action)
                    || "com.norroro.weather.UNIT_BROADCAST".equals(action)
                    || "android.intent.action.MINI_WIDGET_CUSTOM_CHANGE".equals(action)
                    || "action.settings.formatchanged".equals(action)) {
                startType1Update(context, 0);
            } else if("android.intent.action.NEXT_CITY_4x1_TYPE1_UPDATE".equals(action)) {
                // This is the action that createWeatherViews attaches to the location text through
                // setBroadcastClick. Request code 1 goes to queryWeather2 along with the cached
                // city.
                startType1Update(context, 1);
            } else if ("android.intent.action.4x1WIDGET_REFRESH".equals(action)) {
                // The refresh layout is pushed first, with request code 2, so the widget responds
                // at once. UpdateService is then started with REFRESH_WIDGET_VIEW and the language
                // check runs. When offline, only a toast appears and the widget stays as it was.
                if (NetworkStatus.isNetworkAvailable(context)) {
                    startType1Update(context, 2);
                    WeatherApplication.getInstance().startServiceSafely(new Intent(context, UpdateService.class).setAction("android.intent.action.REFRESH_WIDGET_VIEW"));
                    UpdateServiceX.getInstance().checkLanguageChange();
                } else {
                    // The toast and its string come from the application's context rather than the
                    // receiver's context argument.
                    Toast.makeText(WeatherApplication.getInstance().getContext(), WeatherApplication.getInstance().getContext().getResources().getString(R.string.locate_connect_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void handleTctIntent(final Context context, final Intent intent) {
        // Unlike handle4x1Intent, this handler logs a null intent as an error before it returns.
        if (intent == null) {
            LogUtils.logError("Weather", "WeatherWidget onReceive() has an error because of intent is null.");
            return;
        }

        final String action = intent.getAction();
        LogUtils.logDebug("Weather", "WeatherWidget onReceive(). intent action : %s", action);

        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) || "com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
            // Record the show time if it is unset or older than a day
            long time = SharePreferenceUtils.getInstance().getCityLong(context, "widget_tct_show_time", 0L);
            // 86400000 ms is 24 × 60 × 60 × 1000, one day. A stored time of 0 means it was never
            // set. For example, a value set 25 hours ago is replaced with the current time, and
            // one set 5 hours ago is kept.
            if (time == 0L || System.currentTimeMillis() - time > 86400000L) {
                SharePreferenceUtils.getInstance().putCityLong(context, "widget_tct_show_time", System.currentTimeMillis());
            }
        }
        if ("com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
            weatherBroadcastReceived = true;
            Boolean weather = intent.getBooleanExtra("weather", false);
            LogUtils.logDebug("Weather", "WeatherWidget received WEATHER_BROADCAST. weather : %b", weather);
            if (weather) {
                // Same gating as the type1 handler: a false extra still sets
                // weatherBroadcastReceived but starts nothing.
                startTctUpdate(context, 0);
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                || "com.norroro.weather.action.UPDATE_WIDGET".equals(action)
                || "com.norroro.weather.DELETE_CITY".equals(action)
                || Intent.ACTION_WALLPAPER_CHANGED.equals(action)
                || "com.norroro.weather.UNIT_BROADCAST".equals(action)
                || "android.intent.action.TCT_WIDGET_CUSTOM_CHANGE".equals(action)
                || "action.settings.formatchanged".equals(action)) {
            startTctUpdate(context, 0);
        } else if ("com.norroro.weather.action.NEXT_CITY_TCTWIDGET_UPDATE".equals(action)) {
            startTctUpdate(context, 1);
        } else if ("com.norroro.weather.action.MINIWIDGET_UPDATE_TIME".equals(action)) {
            // Request code 3 exists only for this style. TctWidgetUpdateAsyncTask treats it like 0
            // and 1 and builds full views.
            startTctUpdate(context, 3);
        } else if ("com.norroro.weather.action.TCTWIDGET_REFRESH".equals(action)) {
            // Same refresh sequence as handle4x1Intent, except that request code 2 makes the type2
            // task call buildRefreshViews.
            if (NetworkStatus.isNetworkAvailable(context)) {
                startTctUpdate(context, 2);
                WeatherApplication.getInstance().startServiceSafely(new Intent(context, UpdateService.class).setAction("android.intent.action.REFRESH_WIDGET_VIEW"));
                UpdateServiceX.getInstance().checkLanguageChange();
            } else {
                Toast.makeText(WeatherApplication.getInstance().getContext(), WeatherApplication.getInstance().getContext().getResources().getString(R.string.locate_connect_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void handleLittleIntent(final Context context, final Intent intent) {
        if (intent == null) {
            LogUtils.logError("Weather", "WeatherWidget onReceive() has an error because of intent is null.");
            return;
        }

        final String action = intent.getAction();
        LogUtils.logDebug("Weather", "WeatherWidget onReceive(). intent action : %s", action);

        // Same once-a-day show-time record as the type2 handler, but kept under its own key.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) || "com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
            // Record the show time if it is unset or older than a day
            long time = SharePreferenceUtils.getInstance().getCityLong(context, "widget_weather_show_time", 0L);
            if (time == 0L || System.currentTimeMillis() - time > 86400000L) {
                SharePreferenceUtils.getInstance().putCityLong(context, "widget_weather_show_time", System.currentTimeMillis());
            }
        }
        // Unlike the other two handlers, this branch leaves weatherBroadcastReceived unchanged.
        if ("com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
            Boolean weather = intent.getBooleanExtra("weather", false);
            LogUtils.logDebug("Weather", "WeatherWidget received WEATHER_BROADCAST. weather : %b", weather);
            if (weather) {
                startLittleUpdate(context, 0);
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                || "com.norroro.weather.action.UPDATE_WIDGET".equals(action)
                || "com.norroro.weather.DELETE_CITY".equals(action)
                || Intent.ACTION_WALLPAPER_CHANGED.equals(action)
                || "com.norroro.weather.UNIT_BROADCAST".equals(action)
                || "android.intent.action.WEATHER_WIDGET_CUSTOM_CHANGE".equals(action)
                || "action.settings.formatchanged".equals(action)) {
            startLittleUpdate(context, 0);
        } else if ("com.norroro.weather.action.NEXT_CITY_LITTLEWIDGET_UPDATE".equals(action)) {
            startLittleUpdate(context, 1);
        }
    }

    /**
     * Builds the type1 layout: current conditions, location, update time and a three-day forecast
     * row, with click targets for next city, refresh and opening the app.
     */
    private class New4x1WidgetType1UpdateAsyncTask extends WidgetUpdateAsyncTask {
        public New4x1WidgetType1UpdateAsyncTask(Context context, int requestCode) {
            super(context, requestCode);
        }

        @Override
        protected void onWidgetUpdate(Context context, int requestCode) {
            // Codes 0, 1 and 2 all query weather. The result is pushed only when weather exists
            // and restoreStatus, an inherited field set outside this class, is not 2.
            switch (requestCode) {
                case 0:
                case 1:
                case 2:
                    Weather weather = queryWeather2(context, cachedCityName, cachedCityIndex, requestCode);
                    if (weather != null && restoreStatus != 2) {
                        pushWeatherUpdate(context, requestCode, weather);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        protected void saveLocation(String name, int index) {
            cachedCityName = name;
            cachedCityIndex = index;
        }

        @Override
        protected void pushWeatherUpdate(Context context, int requestCode, Weather weather) {

            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // All ids of this provider are listed, but only those getWidgetType puts in type1
            // receive views. getWidgetType reloads the three stored lists for each id it checks.
            int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, WeatherWidget.class));
            for (int id : appWidgetIds) {
                if (getWidgetType(context, id).equals("widget_4x1_type1")) {
                    RemoteViews rv = null;

                    switch (requestCode) {
                        case 0:
                        case 1:
                            // Codes 0 and 1 build the full view. A null return from
                            // createWeatherViews skips the update for that widget.
                            rv = createWeatherViews(context, restoreStatus, weather);
                            break;

                        case 2:
                            // Code 2 sends a fresh type1 layout with its refresh area replaced by
                            // NewWidgetDataGetHelp, and no weather data. The next 0 or 1 update
                            // draws the full content again.
                            rv = NewWidgetDataGetHelp.replaceWithRefreshLayout(context,
                                    new RemoteViews(context.getPackageName(), R.layout.new_widget4x1_type1),
                                    R.id.widget_4x1_t1_weather_refresh_ll);
                            break;
                        default:
                            break;
                    }

                    if (rv != null) {
                        manager.updateAppWidget(id, rv);
                    }
                }
            }
        }

        @Override
        protected RemoteViews createWeatherViews(Context context, int status, Weather weather) {
            // A null return tells pushWeatherUpdate to leave the widget unchanged.
            if (weather == null) {
                return null;
            }

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.new_widget4x1_type1);
            if (remoteViews == null) {
                return null;
            }
            // The refresh area goes back to its normal content, undoing the refresh layout that
            // request code 2 may have pushed.
            NewWidgetDataGetHelp.showResponseRefresh(context, remoteViews, R.id.widget_4x1_t1_weather_refresh_ll);
            NewWidgetDataGetHelp.setIcon(weather, remoteViews, R.id.widget_4x1_t1_icon_iv);
            NewWidgetDataGetHelp.setLocation(remoteViews, weather, R.id.widget_4x1_t1_local);
            NewWidgetDataGetHelp.setUpdateTime(context, weather, remoteViews, R.id.widget_4x1_t1_weather_updated_time);
            remoteViews.setTextViewText(R.id.widget_4x1_t1_weather_info_tv, weather.getCurrent().getWeatherText());

            //重新定义一个Intent为了切换城市
            String nextCityAction = "android.intent.action.NEXT_CITY_4x1_TYPE1_UPDATE";
            NewWidgetDataGetHelp.setBroadcastClick(context, nextCityAction, remoteViews, R.id.widget_4x1_t1_local);

            String week;
            // The day views are looked up by name, so the layout must define ids with these names
            // ending in 0, 1 and 2. For i = 1 the lookups are widget_4x2_t1_week_tv_day1,
            // widget_4x2_t1_iv_day1 and widget_4x2_t1_weather_tv_day1. getIdentifier returns 0 for
            // a missing name.
            for (int i = 0; i < 3; i++) {
                String textName = "widget_4x2_t1_week_tv_day" + i;
                String iconName = "widget_4x2_t1_iv_day" + i;
                String weatherTvname = "widget_4x2_t1_weather_tv_day" + i;
                Resources resources = context.getResources();
                int id = resources.getIdentifier(textName, "id", context.getPackageName());
                int iconId = resources.getIdentifier(iconName, "id", context.getPackageName());
                int weatherId = resources.getIdentifier(weatherTvname, "id", context.getPackageName());
                // The forecast must hold at least three days, or get(i) throws
                // IndexOutOfBoundsException.
                DaysForecast.Day day = weather.getDaysForecast().getDays().get(i);
                // The first slot always reads as today. The later slots show the forecast's
                // weekday, localized through CommonUtils.
                week = (i == 0 ? resources.getString(R.string.label_today) : CommonUtils.localizeWeekday(context, day.getWeek()));
                String lowTemper = !NewWidgetDataGetHelp.isFahrenheit(context) ? (CommonUtils.toFahrenheit(day.getLow())+ "°") : (CommonUtils.removeDecimal(day.getLow()) + "°");
                String highTemper = !NewWidgetDataGetHelp.isFahrenheit(context) ? (CommonUtils.toFahrenheit(day.getHigh())+ "°") : (CommonUtils.removeDecimal(day.getHigh()) + "°");
                remoteViews.setTextViewText(id, week);
                // The two temperatures are joined as low, then "- ", then high; for example, 12°
                // and 20° give "12°- 20°".
                remoteViews.setTextViewText(weatherId, lowTemper + "- " + highTemper);
                remoteViews.setImageViewResource(iconId, IconBackgroundUtil.getForecastIcon(day.getIcon()));
            }

            // setPackage limits the refresh broadcast to this app. It arrives in handle4x1Intent
            // as 4x1WIDGET_REFRESH.
            Intent intentUpdate = new Intent("android.intent.action.4x1WIDGET_REFRESH");
            intentUpdate.setPackage(context.getPackageName());
            remoteViews.setOnClickPendingIntent(R.id.widget_4x1_t1_weather_refresh_ll,
                    PendingIntent.getBroadcast(context, 0, intentUpdate, 0));

            Intent openIntent = MainActivity.getLaunchIntent(context);
            openIntent.putExtra("newCityKey", weather.getCity().getLocationKey());
            openIntent.putExtra("needBackToMainScreenFromTctWidget", true);
            openIntent.putExtra("faeFromTimeWidget", true);
            openIntent.putExtra("enterFromWeatherWidget", true);
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 1 keeps this activity PendingIntent apart from those of the other
            // styles (2 and 4). Extras are not part of PendingIntent matching, so with a shared
            // code FLAG_UPDATE_CURRENT would overwrite one style's extras with another's.
            remoteViews.setOnClickPendingIntent(R.id.widget_4x1_whole_layout,
                    PendingIntent.getActivity(context, 1,
                            openIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            // Shows the weather content and hides the no-data view. A layout pushed without this
            // call keeps the layout's own visibility.
            showType1Layout(remoteViews);
            return remoteViews;
        }

        @Override
        protected RemoteViews createViews(Context context, int status, Weather weather, int appWidgetId) {
            return null;
        }
    }

    private void showType1Layout(RemoteViews remoteViews) {
        // Visibility is set through setInt with the View method name, because RemoteViews can only
        // call view methods by name.
        remoteViews.setInt(R.id.widget_4x1_whole_layout, "setVisibility", View.VISIBLE);
        remoteViews.setInt(R.id.weather_4x1_t1_no_date, "setVisibility", View.GONE);
    }
    private void startType1Update(Context context, int requestCode) {
        // Cancel is requested with interruption, and then the field is replaced, so a late result
        // from the old task does not race with the new one for the same style.
        if (type1UpdateTask != null) {
            type1UpdateTask.cancel(true);
        }
        type1UpdateTask = new New4x1WidgetType1UpdateAsyncTask(context, requestCode);
        try {
            // Any exception from starting the task is only printed, and that update is dropped
            // without retry. The same holds for the two methods below.
            type1UpdateTask.execute((Void[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTctUpdate(Context context, int requestCode) {
        if (tctUpdateTask != null) {
            tctUpdateTask.cancel(true);
        }
        tctUpdateTask = new TctWidgetUpdateAsyncTask(context, requestCode);
        try {
            tctUpdateTask.execute((Void[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLittleUpdate(Context context, int requestCode) {
        if (littleUpdateTask != null) {
            littleUpdateTask.cancel(true);
        }
        littleUpdateTask = new LittleWidgetUpdateAsyncTask(context, requestCode);
        try {
            littleUpdateTask.execute((Void[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getWidgetType(Context context, int widgetId) {
        // Returns "" when the id is in none of the lists or when any list fails to load. Callers
        // compare with equals, so such widgets receive no update from any task. If an id appears
        // in more than one list, type1 is checked first, then type2.
        String widgetType = "";
        ArrayList<Integer> type1WidgetList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type1_list");
        ArrayList<Integer> type2WidgetList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type2_list");
        ArrayList<Integer> type3WidgetList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type3_list");

        if (type1WidgetList != null && type2WidgetList != null && type3WidgetList != null) {
            if (type1WidgetList.contains(widgetId)) {
                widgetType = "widget_4x1_type1";
            } else if (type2WidgetList.contains(widgetId)) {
                widgetType = "widget_4x1_type2";
            } else if (type3WidgetList.contains(widgetId)) {
                widgetType = "widget_4x1_type3";
            }
        }

        return widgetType;
    }

    /**
     * This takes the id out of every style list, then adds it to the chosen one, plus the blue
     * list for type2 and type3 when isBluePic is true. The pushed layout is bare; data arrives
     * with the next update.
     */
    public static void updateWidgetStyle(Context context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType selectType, int widgetId, boolean isBluePic) {
        // The id is cleared from every list first, so the widget ends up in exactly one style list
        // and the blue list only reflects the new choice.
        NewWidgetGsonHelper.removeWidgetId(context, widgetId, "widget_4x1_type1_list", "widget_4x1_type2_list", "widget_4x1_type3_list", "widget_4x1_blue_list");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = null;
        if (selectType == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X1_TYPE_1) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.new_widget4x1_type1);
            NewWidgetGsonHelper.addWidgetId(context, "widget_4x1_type1_list", widgetId);
        } else if (selectType == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X1_TYPE_2) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_tct_widget_layout);
            if (isBluePic) {
                NewWidgetGsonHelper.addWidgetId(context, "widget_4x1_blue_list", widgetId);
            }
            NewWidgetGsonHelper.addWidgetId(context, "widget_4x1_type2_list", widgetId);
        } else if (selectType == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X1_TYPE_3) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_weather_little_layout);
            NewWidgetGsonHelper.addWidgetId(context, "widget_4x1_type3_list", widgetId);
            if (isBluePic) {
                NewWidgetGsonHelper.addWidgetId(context, "widget_4x1_blue_list", widgetId);
            }
        }
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    /**
     * Moves every stored id into the chosen style's list and empties the other two. For example,
     * type1 [5], type2 [7] and type3 [9] with TYPE_2 give type2 [7, 5, 9] and empty type1 and
     * type3. The blue list is not touched.
     */
    public static void switchAllWidgetStyles(Context context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType selectType) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidget.class));
        RemoteViews remoteViews = null;
        ArrayList<Integer> type1WidgetList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type1_list");
        ArrayList<Integer> type2WidgetList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type2_list");
        ArrayList<Integer> type3WidgetList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type3_list");
        if (selectType == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X1_TYPE_1) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.new_widget4x1_type1);
            type1WidgetList.addAll(type2WidgetList);
            type1WidgetList.addAll(type3WidgetList);
            type2WidgetList.clear();
            type3WidgetList.clear();
        } else if (selectType == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X1_TYPE_2) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_tct_widget_layout);
            type2WidgetList.addAll(type1WidgetList);
            type2WidgetList.addAll(type3WidgetList);
            type1WidgetList.clear();
            type3WidgetList.clear();
        } else if (selectType == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X1_TYPE_3) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_weather_little_layout);
            type3WidgetList.addAll(type1WidgetList);
            type3WidgetList.addAll(type2WidgetList);
            type1WidgetList.clear();
            type2WidgetList.clear();
        }
        // All three lists are saved, including the ones emptied above, so the stored state matches
        // the merged lists.
        NewWidgetGsonHelper.saveIds(context, "widget_4x1_type1_list", type1WidgetList);
        NewWidgetGsonHelper.saveIds(context, "widget_4x1_type2_list", type2WidgetList);
        NewWidgetGsonHelper.saveIds(context, "widget_4x1_type3_list", type3WidgetList);
        // Every id of this provider gets the same bare layout, including ids that are in no list.
        // Such widgets show the layout but no task will fill them.
        for (int id:widgetIds) {
            appWidgetManager.updateAppWidget(id, remoteViews);
        }
    }

    private void addPreAddedWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidget.class));
        Log.d("", "addWidgetListWithPreAdded: ");
        // The list is loaded once, so duplicate checks only cover ids stored before this call, and
        // addWidgetId stores each missing id.
        ArrayList<Integer> type3WidgetList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type3_list");
        for (int id:widgetIds) {
            if (!type3WidgetList.contains(id)) {
                NewWidgetGsonHelper.addWidgetId(context, "widget_4x1_type3_list", id);
            }
        }
        // Once the flag is cleared, onReceive no longer calls this method.
        SharePreferenceUtils.getInstance().putDataBoolean(context, "widget_4x1_is_t3_first", false);
    }

    /**
     * Builds the type2 layout: city, temperature, condition icon, update date and the clock and
     * date text. It also sends an animation broadcast when the task finishes after a weather
     * broadcast.
     */
    private class TctWidgetUpdateAsyncTask extends WidgetUpdateAsyncTask {

        /**
         * Kept for onPostExecute, which reads preferences with it after the work finishes.
         */
        private Context appContext;
        private String iconName;
        private int conditionCode;

        public TctWidgetUpdateAsyncTask(Context context, int requestCode) {
            super(context, requestCode);
            appContext = context;
        }

        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        break;
                    default:
                        break;
                }
            }
        };

        @Override
        protected void onWidgetUpdate(Context context, int requestCode) {
            switch (requestCode) {
                case 0:
                case 1:
                case 2:
                case 3:
                    Weather weather = queryWeather2(context, cachedCityName, cachedCityIndex, requestCode);
                    if (weather != null) {
                        Current current = weather.getCurrent();
                        // The icon name and day-time value are saved for sendAnimationBroadcast,
                        // which puts them in the animation intent.
                        iconName = current.getWeatherIcon();
                        conditionCode = current.getIsDayTime();
                    }
                    // The push happens even when weather is null. createViews then returns null
                    // for status 1 and the no-city layout for other status values.
                    if (restoreStatus != 2) {
                        pushWeatherUpdate(context, requestCode, weather);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        protected void saveLocation(String name, int index) {
            cachedCityName = name;
            cachedCityIndex = index;
        }

        @Override
        protected void pushWeatherUpdate(Context context, int requestCode, Weather weather) {

            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, WeatherWidget.class));

            for (int id : appWidgetIds) {
                if (getWidgetType(context, id).equals("widget_4x1_type2")) {
                    RemoteViews rv = null;
                    switch (requestCode) {
                        case 0:
                        case 1:
                        case 3:
                            // Codes 0, 1 and 3 all redraw fully. Each widget gets its own build
                            // because the background depends on whether its id is in the blue
                            // list.
                            rv = createViews(context, restoreStatus, weather, id);
                            break;

                        case 2:
                            // Code 2 sends only the layout with its refresh container swapped,
                            // with no weather or click targets. The next full createViews puts the
                            // response content back.
                            rv = buildRefreshViews(context);
                            break;

                        default:
                            break;
                    }

                    if (rv != null) {
                        manager.updateAppWidget(id, rv);
                    }
                }
            }
        }

        @Override
        protected RemoteViews createWeatherViews(Context context, int status, Weather weather) {
            return null;
        }

        @Override
        protected RemoteViews createViews(Context context, int status, Weather weather, int widgetId) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_tct_widget_layout);

            handler.sendEmptyMessage(1);

            // Choosing the date pattern: the fallback is used when the customization does not ask
            // for the system format or the system format is null or empty. The fallback is
            // "dd.MM.yyyy" when usesAlruTimeFormat is true, else the locale's best pattern for the
            // "d MMMM" skeleton. If the system format is used, usesAlruTimeFormat passes it
            // through maskNonAlpha.
            boolean use_system_time_format_default = CustomizeUtils.getIsdmBoolean(context, "def_weather_system_time_format");
            String time_format_system = Settings.System.getString(context.getContentResolver(),
                    Settings.System.DATE_FORMAT);

            CharSequence pattern = time_format_system;

            // pattern and time_format_system refer to the same string, so the null test must come
            // before equals, or a missing system format would throw NullPointerException.
            if (!use_system_time_format_default || (pattern == null) || time_format_system.equals("")) {
                if (CustomizeUtils.usesAlruTimeFormat(context)) {
                    pattern = "dd.MM.yyyy";
                } else {
                    pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "d MMMM");
                }
            } else {
                if (CustomizeUtils.usesAlruTimeFormat(context)) {
                    pattern = CommonUtils.maskNonAlpha(pattern.toString());
                }
            }

            // Status is the restoreStatus passed by pushWeatherUpdate. Value 1 draws weather data;
            // any other value reaching here draws the no-city view.
            if (1 == status) {
                if (weather == null) {
                    return null;
                }

                // The blue list decides the background per widget id, so widgets of the same style
                // can look different.
                boolean isBluePic = NewWidgetGsonHelper.loadIds(context, "widget_4x1_blue_list").contains(widgetId);
                if (isBluePic) {
                    remoteViews.setImageViewResource(R.id.widget_bg, R.drawable.bg_widget_weather_41_common);
                } else {
                    remoteViews.setImageViewResource(R.id.widget_bg, R.drawable.bg_widget_small);
                }
                remoteViews.setInt(R.id.tct_widget_weather_info, "setVisibility", View.VISIBLE);
                // Both visibilities are set every time because a no-city push may have hidden the
                // weather block earlier.
                remoteViews.setInt(R.id.tct_widget_no_city, "setVisibility", View.GONE); // reset visibility

                SharedPreferences sharedPreferences = context.getSharedPreferences(
                        "weather",
                        Context.MODE_PRIVATE);
                boolean fFlag;
                String index = CustomizeUtils.stripQuotes(CustomizeUtils.getIsdmString(context, "def_weather_unit_name"));
                // When no "unit" preference is stored, the default is false if the customized unit
                // key is "isUnitF" and true otherwise. A true value keeps the stored Celsius.
                if ("isUnitF".equals(index)) {
                    fFlag = sharedPreferences.getBoolean("unit",
                            false);
                } else {
                    fFlag = sharedPreferences.getBoolean("unit",
                            true);
                }

                City city = weather.getCity();
                remoteViews.setTextViewText(R.id.tct_widget_city_name, city.getCityName());
                String tempStr = weather.getCurrent().getTemperature();
                if (!fFlag) {
                    remoteViews.setTextViewText(R.id.tct_widget_temp, CommonUtils.toFahrenheit(tempStr) + "°");
                } else {
                    remoteViews.setTextViewText(R.id.tct_widget_temp, CommonUtils.removeDecimal(tempStr) + "°");
                }

                // The stored update time is parsed as epoch milliseconds. A non-numeric value
                // throws NumberFormatException and stops this build.
                long updatedDate = Long.parseLong(city.getUpdateTime());
                remoteViews.setTextViewText(R.id.tct_widget_refresh_time, CustomizeUtils.getTimeAgoString(context, updatedDate));
                String timeFormat = "";
                if (CommonUtils.is12HourFormat(context)) {
                    timeFormat = pattern.toString() + " HH:mm";
                } else {
                    timeFormat = pattern.toString() + " hh:mm:a";
                }

                SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);

                String dateStr = sdf.format(new Date(updatedDate));
                // RemoteViews applies its actions in order, so this text replaces the time-ago
                // string set above and the widget shows "updated" plus the formatted date.
                remoteViews.setTextViewText(R.id.tct_widget_refresh_time,
                        context.getResources().getString(R.string.updated) + " " + dateStr);

                remoteViews.setImageViewResource(R.id.tct_widget_ic_weather,
                        IconBackgroundUtil.getForecastIcon(weather.getCurrent().getWeatherIcon()));

                // The refresh container's children are removed before the response layout is
                // added. Otherwise addView would stack a new child on each update.
                RemoteViews refreshViews = new RemoteViews(context.getPackageName(), R.layout.tct_widget_response_refresh);
                remoteViews.removeAllViews(R.id.tct_widget_refresh_layout);
                remoteViews.addView(R.id.tct_widget_refresh_layout, refreshViews);

                // The city name click sends NEXT_CITY_TCTWIDGET_UPDATE, which handleTctIntent
                // turns into request code 1.
                Intent nextIntent = new Intent("com.norroro.weather.action.NEXT_CITY_TCTWIDGET_UPDATE");
                nextIntent.setPackage(context.getPackageName());
                remoteViews.setOnClickPendingIntent(R.id.tct_widget_city_name,
                        PendingIntent.getBroadcast(context, 0, nextIntent, 0));

                Intent openIntent = MainActivity.getLaunchIntent(context);
                openIntent.putExtra("newCityKey", weather.getCity().getLocationKey());
                openIntent.putExtra("needBackToMainScreenFromTctWidget", true);
                openIntent.putExtra("faeFromTctWidget", true);
                openIntent.putExtra("enterFromWeatherWidget", true);
                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 2 keeps this PendingIntent apart from the other styles' open
                // intents, so FLAG_UPDATE_CURRENT only updates this style's extras. Five views
                // share it so that tapping most of the widget opens the app.
                PendingIntent openAppPendingIntent = PendingIntent.getActivity(context, 2,
                        openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.tct_widget_ic_weather, openAppPendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.tct_widget_weather_info, openAppPendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.tct_widget_refresh_time, openAppPendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.tct_widget_temp, openAppPendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.tct_widget_main_layout, openAppPendingIntent);

                Intent refreshIntent = new Intent("com.norroro.weather.action.TCTWIDGET_REFRESH");
                refreshIntent.setPackage(context.getPackageName());
                remoteViews.setOnClickPendingIntent(R.id.tct_widget_refresh_layout,
                        PendingIntent.getBroadcast(context, 0, refreshIntent, 0));
            } else {
                // Without a city the weather block is hidden and both add-location views open the
                // main activity without extras.
                remoteViews.setInt(R.id.tct_widget_weather_info, "setVisibility", View.GONE);
                remoteViews.setInt(R.id.tct_widget_no_city, "setVisibility", View.VISIBLE);
                Intent intent = MainActivity.getLaunchIntent(context);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent openAppPendingIntent = PendingIntent.getActivity(context, 0,
                        intent, 0);
                remoteViews.setOnClickPendingIntent(R.id.tct_weather_add_location_tv, openAppPendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.tct_widget_ic_add_city, openAppPendingIntent);
            }

            Locale locale = Locale.getDefault();
            // Builds a language-country string in lower case, such as "en-us" for English in the
            // US. Below it is used only for a substring test.
            String langCode = locale.getLanguage() + "-" + locale.getCountry().toLowerCase();

            // The date views are given the same pattern for both clock modes, so the date looks
            // the same whatever the device's 24-hour setting.
            remoteViews.setCharSequence(R.id.widget_date, "setFormat12Hour", pattern); // 12 hour
            remoteViews.setCharSequence(R.id.widget_date, "setFormat24Hour", pattern); // 24 hour
            remoteViews.setCharSequence(R.id.tct_widget_date, "setFormat12Hour", pattern); // 12 hour
            remoteViews.setCharSequence(R.id.tct_widget_date, "setFormat24Hour", pattern); // 24 hour

            // When the substring test matches, the 24-hour time uses "kk.mm", where k counts hours
            // 1 to 24, with a dot separator. The 12-hour time is built from "h.mm aa". Otherwise
            // buildStyledTime gets null and picks its own format. The AM/PM size comes from a
            // dimension resource truncated to whole pixels.
            if (langCode.contains("id")) {

                remoteViews.setCharSequence(R.id.tct_widget_time, "setFormat24Hour", "kk.mm");
                String format = "h.mm aa";
                CharSequence am = CommonUtils.buildStyledTime(format, (int) context.getResources()
                        .getDimension(R.dimen.tct_widget_am_size_tct), context);

                remoteViews.setCharSequence(R.id.tct_widget_time, "setFormat12Hour", am);
            } else {

                remoteViews.setCharSequence(R.id.tct_widget_time, "setFormat12Hour", CommonUtils
                        .buildStyledTime(null, (int) context.getResources()
                                .getDimension(R.dimen.tct_widget_am_size_tct), context));
            }

            // The clock area opens whatever activity handles the action returned by
            // CustomizeUtils.getAlarmIntentAction.
            Intent alarmsTimerIntent = new Intent();
            alarmsTimerIntent.setAction(CustomizeUtils.getAlarmIntentAction());

            PendingIntent alarmsTimerPendingIntent = PendingIntent.getActivity(context, 0, alarmsTimerIntent, 0);
            remoteViews
                    .setOnClickPendingIntent(R.id.tct_widget_time_layout, alarmsTimerPendingIntent);

            return remoteViews;
        }

        public RemoteViews buildRefreshViews(Context context) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_tct_widget_layout);
            RemoteViews refreshViews = new RemoteViews(context.getPackageName(), R.layout.tct_widget_refresh_layout);
            remoteViews.removeAllViews(R.id.tct_widget_refresh_layout);
            remoteViews.addView(R.id.tct_widget_refresh_layout, refreshViews);
            return remoteViews;
        }

        @Override
        protected void onPostExecute(Void abResult) {
            // The result goes to sendAnimationBroadcast, which calls the base onPostExecute last.
            sendAnimationBroadcast(abResult);
        }

        protected void sendAnimationBroadcast(Void abResult) {
            // The animation is sent only when a weather broadcast was handled before this task
            // finished and the "settings_widget_animation" preference is on. The flag is reset in
            // every case, so it serves one task.
            if (weatherBroadcastReceived) {
                SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(appContext);
                if (prefs.getBoolean("settings_widget_animation", false)) {
                    Intent i = new Intent("com.norroro.weather.START_ANIMATION");
                    i.putExtra("icon", iconName);
                    i.putExtra("isdaytime", conditionCode);
                    WeatherApplication.getInstance().sendAppBroadcast(i);
                }
            }
            weatherBroadcastReceived = false;
            super.onPostExecute(abResult);
        }
    }


    /**
     * Builds the type3 layout: an icon whose colours follow the wallpaper brightness, city,
     * description, temperature, clock and date. When there is no data it shows unknown and add
     * icons, with click targets chosen by the location permissions.
     */
    private class LittleWidgetUpdateAsyncTask extends WidgetUpdateAsyncTask {

        public LittleWidgetUpdateAsyncTask(Context context, int requestCode) {
            super(context, requestCode);
        }

        private Handler handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        break;
                    default:
                        break;
                }
            }
        };

        @Override
        protected void onWidgetUpdate(Context context, int requestCode) {
            Log.d("", "executeOperate: ");
            switch (requestCode) {
                case 0:
                case 1:
                case 3:
                    // Codes 0, 1 and 3 query weather, and a null result pushes nothing. This
                    // style's handler only sends 0 and 1.
                    Weather weather = queryWeather2(context, cachedCityName, cachedCityIndex, requestCode);
                    if (weather != null) {
                        if (restoreStatus != 2) {
                            pushWeatherUpdate(context, requestCode, weather);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        protected void saveLocation(String name, int index) {
            cachedCityName = name;
            cachedCityIndex = index;
        }

        @Override
        protected void pushWeatherUpdate(Context context, int requestCode, Weather weather) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, WeatherWidget.class));

            for (int id : appWidgetIds) {
                if (getWidgetType(context, id).equals("widget_4x1_type3")) {

                    RemoteViews rv = null;
                    // Only codes 0 and 1 produce views. Any other code leaves the widget as it is.
                    switch (requestCode) {
                        case 0:
                        case 1:
                            rv = createViews(context, restoreStatus, weather, id);
                            break;
                        default:
                            break;
                    }

                    if (rv != null) {
                        manager.updateAppWidget(id, rv);
                    }
                }
            }
        }

        @Override
        protected RemoteViews createWeatherViews(Context context, int status, Weather weather) {
            return null;
        }

        @Override
        protected RemoteViews createViews(Context context, int status, Weather weather, int widgetId) {
            // Wallpaper brightness is read once and decides both text colours and icon variants in
            // the branches below.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_weather_little_layout);

            handler.sendEmptyMessage(1);
            boolean isdarkcolor = CustomizeUtils.isWallpaperDark(context);
            // Status is the restoreStatus passed by pushWeatherUpdate. Value 1 draws data; other
            // values draw the placeholder state.
            if (1 == status) {
                if (weather == null) {
                    LogUtils.logError("Weather", "WeatherWidget updateRemoteViews() has an error because of weather is null.");
                    return null;
                }

                // Same per-id blue background rule as the type2 style.
                boolean isBluePic = NewWidgetGsonHelper.loadIds(context, "widget_4x1_blue_list").contains(widgetId);
                if (isBluePic) {
                    remoteViews.setImageViewResource(R.id.widget_bg, R.drawable.bg_widget_weather_41_common);
                } else {
                    remoteViews.setImageViewResource(R.id.widget_bg, R.drawable.bg_widget_small);
                }

                SharedPreferences sharedPreferences = context.getSharedPreferences(
                        "weather",
                        Context.MODE_PRIVATE);
                boolean fFlag;
                String index = CustomizeUtils.stripQuotes(CustomizeUtils.getIsdmString(context, "def_weather_unit_name"));
                if ("isUnitF".equals(index)) {
                    fFlag = sharedPreferences.getBoolean("unit",
                            false);
                } else {
                    fFlag = sharedPreferences.getBoolean("unit",
                            true);
                }

                // Visibility and colours are set every time because a previous push may have left
                // the placeholder state showing.
                setVisibilityState(remoteViews, 1);
                setTextColors(remoteViews, 1, isdarkcolor);

                remoteViews.setImageViewResource(R.id.little_widget_iv_icon,
                        getIconResource(weather.getCurrent().getWeatherIcon(), isdarkcolor));

                // setCityLines runs before the text is set. formatCityName upper-cases the text
                // unless the device language is Russian.
                setCityLines(remoteViews, R.id.little_widget_tv_city); // set max text lines
                remoteViews.setTextViewText(R.id.little_widget_tv_city, formatCityName(weather.getCity().getCityName()));

                // set max text lines
                setCityLines(remoteViews, R.id.little_widget_tv_desc);
                remoteViews.setTextViewText(R.id.little_widget_tv_desc,
                        formatCityName(weather.getCurrent().getWeatherText()));
                if (!fFlag) {
                    remoteViews.setTextViewText(R.id.little_widget_tv_temp, CommonUtils.toFahrenheit(weather.getCurrent().getTemperature()) + "°");
                } else {
                    remoteViews.setTextViewText(R.id.little_widget_tv_temp, CommonUtils.removeDecimal(weather.getCurrent().getTemperature()) + "°");
                }

                Intent openIntent = MainActivity.getLaunchIntent(context);
                openIntent.putExtra("newCityKey", weather.getCity().getLocationKey());
                openIntent.putExtra("needBackToMainScreenFromTctWidget", true);
                openIntent.putExtra("enterFromWeatherWidget", true);
                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 4 keeps this PendingIntent apart from the other styles' open
                // intents when FLAG_UPDATE_CURRENT replaces extras.
                PendingIntent openAppPendingIntent = PendingIntent.getActivity(context, 4, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.little_widget_ll_weather_info, openAppPendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.little_widget_fl_temp, openAppPendingIntent);

                Intent nextIntent = new Intent("com.norroro.weather.action.NEXT_CITY_LITTLEWIDGET_UPDATE");
                nextIntent.setPackage(context.getPackageName());
                PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 0, nextIntent, 0);
                // Tapping the detail area sends NEXT_CITY_LITTLEWIDGET_UPDATE, which
                // handleLittleIntent turns into request code 1.
                remoteViews.setOnClickPendingIntent(R.id.little_widget_ll_weather_detail, nextPendingIntent);

            } else {
                setVisibilityState(remoteViews, 0);
                setTextColors(remoteViews, 0, isdarkcolor);

                // set icon
                remoteViews.setImageViewResource(R.id.little_widget_iv_icon,
                        getIconResource(null, isdarkcolor));

                CustomizeUtils.isMiddleManAvailable(context);
                // Both fine and coarse location permissions must be granted and canAccessImsi must
                // return true. If any of them fails, the two tap areas open PermissionActivity
                // instead of the main activity.
                boolean hasLocation = (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)
                        && (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) && CustomizeUtils.canAccessImsi(context);

                if (hasLocation) {
                    Intent url = MainActivity.getLaunchIntent(context);
                    url.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PendingIntent contentIntent_nextcity = PendingIntent.getActivity(context, 0, url, 0);
                    remoteViews.setOnClickPendingIntent(R.id.little_widget_ll_weather_detail, contentIntent_nextcity);

                    Intent urlAddPost = MainActivity.getLaunchIntent(context);
                    urlAddPost.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, urlAddPost, 0);
                    remoteViews.setOnClickPendingIntent(R.id.little_widget_ll_weather_info, contentIntent);
                } else {
                    Intent url = new Intent(context, PermissionActivity.class);
                    url.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PendingIntent contentIntent_nextcity = PendingIntent.getActivity(context, 0, url, 0);
                    remoteViews.setOnClickPendingIntent(R.id.little_widget_ll_weather_detail, contentIntent_nextcity);

                    Intent urlAddPost = new Intent(context, PermissionActivity.class);
                    urlAddPost.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, urlAddPost, 0);
                    remoteViews.setOnClickPendingIntent(R.id.little_widget_ll_weather_info, contentIntent);
                }
            }

            Locale locale = Locale.getDefault();
            String langCode = locale.getLanguage() + "-" + locale.getCountry().toLowerCase();
            LogUtils.logDebug("Weather", "WeatherWidget updateRemoteViews().langcode : %s", langCode);

            // Same date-pattern choice as in the type2 builder, including the null check that must
            // come before equals.
            boolean use_system_time_format_default = CustomizeUtils.getIsdmBoolean(context,
                    "def_weather_system_time_format");
            String time_format_system = Settings.System.getString(context.getContentResolver(),
                    Settings.System.DATE_FORMAT);

            CharSequence pattern = time_format_system;

            if (!use_system_time_format_default || (pattern == null) || time_format_system.equals("")) {
                if (CustomizeUtils.usesAlruTimeFormat(context)) {
                    pattern = "dd.MM.yyyy";
                } else {
                    pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "d MMMM");
                }
            } else {
                if (CustomizeUtils.usesAlruTimeFormat(context)) {
                    pattern = CommonUtils.maskNonAlpha(pattern.toString());
                }
            }

            remoteViews.setCharSequence(R.id.widget_date, "setFormat12Hour", pattern); // 12 hour
            remoteViews.setCharSequence(R.id.widget_date, "setFormat24Hour", pattern); // 24 hour
            // Both clock modes get the date pattern, so the date does not change with the device's
            // 24-hour setting.
            remoteViews.setCharSequence(R.id.little_widget_tc_date, "setFormat12Hour", pattern); // 12 hour
            remoteViews.setCharSequence(R.id.little_widget_tc_date, "setFormat24Hour", pattern); // 24 hour

            // Same substring test and time formats as the type2 builder, but with the
            // little-widget AM/PM size.
            if (langCode.contains("id")) {

                remoteViews.setCharSequence(R.id.little_widget_tc_time, "setFormat24Hour", "kk.mm");
                String sstr = "h.mm aa";
                CharSequence sAm = CommonUtils.buildStyledTime(sstr, (int) context.getResources()
                        .getDimension(R.dimen.tct_widget_am_size_little), context);

                remoteViews.setCharSequence(R.id.little_widget_tc_time, "setFormat12Hour", sAm);
            } else {

                remoteViews
                        .setCharSequence(R.id.little_widget_tc_time, "setFormat12Hour", CommonUtils
                                .buildStyledTime(null, (int) context.getResources()
                                        .getDimension(R.dimen.tct_widget_am_size_little), context));
            }

            // The time and date views share one PendingIntent built from the action CustomizeUtils
            // returns.
            Intent i = new Intent();
            i.setAction(CustomizeUtils.getAlarmIntentAction());
            PendingIntent clockPendingIntent = PendingIntent.getActivity(context, 0, i, 0);
            remoteViews.setOnClickPendingIntent(R.id.little_widget_tc_time, clockPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.little_widget_tc_date, clockPendingIntent);

            return remoteViews;
        }

        /**
         * Flag 0 colours the placeholder state and flag 1 the data state; other values change
         * nothing. 0xFFFFFFFF is opaque white. In 0xDD000000 the alpha byte 0xDD equals 221 of
         * 255, about 87%, and the setImageAlpha calls use the same 221 so the icons fade like the
         * text.
         */
        public void setTextColors(RemoteViews remoteViews, int flag, boolean isdarkcolor) {
            switch (flag) {
                case 0:
                    if (isdarkcolor) {
                        remoteViews.setInt(R.id.little_widget_tc_time, "setTextColor", 0xFFFFFFFF);
                        remoteViews.setInt(R.id.little_widget_tc_date, "setTextColor", 0xFFFFFFFF);
                        remoteViews.setImageViewResource(R.id.little_widget_iv_unknown,
                                R.drawable.ic_thin_white_unknown);
                        remoteViews.setImageViewResource(R.id.little_widget_iv_add,
                                R.drawable.ic_thin_white_add);
                    } else {
                        remoteViews.setInt(R.id.little_widget_tc_time, "setTextColor", 0xDD000000);
                        remoteViews.setInt(R.id.little_widget_tc_date, "setTextColor", 0xDD000000);
                        remoteViews.setImageViewResource(R.id.little_widget_iv_unknown,
                                R.drawable.ic_thin_black_unknown);
                        remoteViews.setImageViewResource(R.id.little_widget_iv_add,
                                R.drawable.ic_thin_black_add);
                        remoteViews.setInt(R.id.little_widget_iv_add, "setImageAlpha", 221);
                        remoteViews.setInt(R.id.little_widget_iv_unknown, "setImageAlpha", 221);
                    }
                    break;
                case 1:
                    if (isdarkcolor) {
                        remoteViews.setInt(R.id.little_widget_tv_desc, "setTextColor", 0xFFFFFFFF);
                        remoteViews.setInt(R.id.little_widget_tc_time, "setTextColor", 0xFFFFFFFF);
                        remoteViews.setInt(R.id.little_widget_tc_date, "setTextColor", 0xFFFFFFFF);
                        remoteViews.setInt(R.id.little_widget_tv_temp, "setTextColor", 0xFFFFFFFF);
                        remoteViews.setInt(R.id.little_widget_tv_city, "setTextColor", 0xFFFFFFFF);
                    } else {
                        remoteViews.setInt(R.id.little_widget_tv_desc, "setTextColor", 0xDD000000);
                        remoteViews.setInt(R.id.little_widget_tc_time, "setTextColor", 0xDD000000);
                        remoteViews.setInt(R.id.little_widget_tc_date, "setTextColor", 0xDD000000);
                        remoteViews.setInt(R.id.little_widget_tv_temp, "setTextColor", 0xDD000000);
                        remoteViews.setInt(R.id.little_widget_tv_city, "setTextColor", 0xDD000000);
                        remoteViews.setInt(R.id.little_widget_iv_icon, "setImageAlpha", 221);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Flag 0 clears the description and hides the icon, temperature and city while showing the
         * unknown and add icons; flag 1 does the reverse. The two states must stay mirror images,
         * or views from a previous push stay visible.
         */
        private void setVisibilityState(RemoteViews remoteViews, int flag) {
            switch (flag) {
                case 0:
                    remoteViews.setTextViewText(R.id.little_widget_tv_desc, "");
                    remoteViews.setInt(R.id.little_widget_fl_icon, "setVisibility", View.GONE);
                    remoteViews.setInt(R.id.little_widget_fl_temp, "setVisibility", View.GONE);
                    remoteViews.setInt(R.id.little_widget_tv_city, "setVisibility", View.GONE);
                    remoteViews.setInt(R.id.little_widget_iv_unknown, "setVisibility", View.VISIBLE);
                    remoteViews.setInt(R.id.little_widget_iv_add, "setVisibility", View.VISIBLE);
                    break;
                case 1:
                    remoteViews.setInt(R.id.little_widget_tv_desc, "setVisibility", View.VISIBLE);
                    remoteViews.setInt(R.id.little_widget_fl_icon, "setVisibility", View.VISIBLE);
                    remoteViews.setInt(R.id.little_widget_fl_temp, "setVisibility", View.VISIBLE);
                    remoteViews.setInt(R.id.little_widget_tv_city, "setVisibility", View.VISIBLE);
                    remoteViews.setInt(R.id.little_widget_iv_unknown, "setVisibility", View.GONE);
                    remoteViews.setInt(R.id.little_widget_iv_add, "setVisibility", View.GONE);
                    break;
                default:
                    break;
            }
        }


        /**
         * With a condition, the white or black icon set from IconBackgroundUtil is chosen by
         * wallpaper brightness; a null condition falls back to the unknown icon of the same
         * colour.
         */
        private int getIconResource(String condition, boolean isdarkcolor) {
            int res;
            if (null != condition) {
                if (isdarkcolor) {
                    res = IconBackgroundUtil.getWhiteIcon(condition);
                } else {
                    res = IconBackgroundUtil.getBlackIcon(condition);
                }
            } else {
                if (isdarkcolor) {
                    res = R.drawable.ic_thin_white_unknown;
                } else {
                    res = R.drawable.ic_thin_black_unknown;
                }
            }
            return res;
        }

        /**
         * Russian text is kept to one line; all other languages allow two lines. setSingleLine is
         * set to false first, so an earlier single-line setting is undone before setLines applies.
         */
        private void setCityLines(final RemoteViews remoteViews, final int viewId) {
            String language = Locale.getDefault().getLanguage();
            if ("ru".equals(language)) {
                remoteViews.setBoolean(viewId, "setSingleLine", true);
            } else {
                remoteViews.setBoolean(viewId, "setSingleLine", false);
                remoteViews.setInt(viewId, "setLines", 2);
            }
        }

        /**
         * Null passes through unchanged. Russian text keeps its case, and other languages are
         * upper-cased with the default locale's rules, so "Paris" becomes "PARIS".
         */
        private String formatCityName(final String city) {
            if (city == null) {
                return null;
            }
            String language = Locale.getDefault().getLanguage();
            if ("ru".equals(language)) {
                return city;
            }
            return city.toUpperCase();
        }
    }

}
