/*
 * Runs one home-screen widget provider that shows three layout styles, splitting its widget ids
 * among persisted lists: type1 (a 4x2 weather card), type2 (clock with weather) and type3 (current
 * weather plus a forecast strip), with a separate list marking blue backgrounds. onReceive lets
 * the framework dispatch first, then routes the intent to the handler of each style that has filed
 * ids. Each handler turns the action into a status code and starts that style's background task.
 * Every task queries weather through the static cityName and cityIndex, which all three styles
 * share, and repaints only the ids filed under its own style.
 */
package com.norroro.weather.widget;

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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.format.DateFormat;
import android.util.Log;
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
import com.bravatro.Utils.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import org.apache.commons.lang.ArrayUtils;

/**
 * A widget's style is decided only by which stored list holds its id, not by the provider class,
 * since every style is served by this one component. An id on no list is never repainted by any
 * task.
 */
public class MiniWeatherWidget extends AppWidgetProvider {
    /**
     * Holds the most recent type1 task. startNew4x2Update replaces it on each start without
     * cancelling the earlier one.
     */
    private New4x2WidgetAsyncTask new4x2Task;


    /**
     * Background task that fills the type1 layout. The status code given at construction decides
     * whether the full card or the refresh placeholder is drawn.
     */
    public class New4x2WidgetAsyncTask extends WidgetUpdateAsyncTask {
        public New4x2WidgetAsyncTask(Context context, int restoreStatus) {
            super(context, restoreStatus);
        }

        @Override
        protected void pushWeatherUpdate(Context context, int restoreStatus, Weather info) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context,  MiniWeatherWidget.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            for (int appWidgetId : appWidgetIds) {
                // getWidgetType reloads all three id lists from storage on each call, so this loop
                // reads storage three times per widget id.
                String layoutType = getWidgetType(context, appWidgetId);
                if (layoutType.equals("widget_4x2_type1")) {
                    RemoteViews view = null;
                    switch (restoreStatus) {
                        case 0:
                        case 1:
                            // The task's stored restoreStatus is passed on, not the restoreStatus
                            // parameter. createWeatherViews ignores the status anyway.
                            view = this.createWeatherViews(context, this.restoreStatus, info);
                            break;
                        case 2:
                            // Uses the outer provider's placeholder, which is the type1 layout
                            // with the in-progress view in its refresh slot.
                            view = MiniWeatherWidget.this.createRefreshViews(context);
                            break;
                        case 3:
                            view = this.createWeatherViews(context, this.restoreStatus, info);
                            break;
                        default:
                            break;
                    }
                    // A null view (no weather info) skips updateAppWidget, so the widget keeps
                    // whatever it last showed.
                    if (view != null) {
                        appWidgetManager.updateAppWidget(appWidgetId, view);
                    }
                }
            }

        }

        @Override
        protected void onWidgetUpdate(Context context, int restoreStatus) {
            switch(restoreStatus) {
                case 0:
                case 1:
                case 2:
                case 3:
                    Weather info = queryWeather2(context, MiniWeatherWidget.cityName, MiniWeatherWidget.cityIndex, restoreStatus);
                    if (info != null && 2 != this.restoreStatus) {
                        this.pushWeatherUpdate(context, restoreStatus, info);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        protected void saveLocation(String location,int index) {
            cityName = location;
            cityIndex = index;
        }

        @Override
        protected RemoteViews createViews(Context context, int restoreStatus, Weather info, int appWidgetId) {
            return null;
        }

        @Override
        protected RemoteViews createWeatherViews(Context context, int restoreStatus, Weather info) {
            RemoteViews weatherView = null;
            if (info == null) {
                return weatherView;
            }
            weatherView = new RemoteViews(context.getPackageName(), R.layout.new4x2_weather_widget);
            RemoteViews refreshView = new RemoteViews(context.getPackageName(), R.layout.tct_widget_response_refresh);
            // Clears whatever the layout itself puts in the refresh slot before the idle refresh
            // view is added, so the slot holds exactly one child.
            weatherView.removeAllViews(R.id.widget_4x2_t1_refresh_layout);
            weatherView.addView(R.id.widget_4x2_t1_refresh_layout, refreshView);
            NewWidgetDataGetHelp.setTimeFormat(weatherView, R.id.weather_widget_4x2_t1_time_tv, context);
            NewWidgetDataGetHelp.setTemperature(info, context, weatherView, R.id.widget_4x2_t1_temp_tv);
            NewWidgetDataGetHelp.setIcon(info, weatherView, R.id.widget_4x2_t1_weather_icon_iv);
            NewWidgetDataGetHelp.setUpdateTime(context, info, weatherView, R.id.widget_4x2_t1_updatetime_tv);
            NewWidgetDataGetHelp.setLocation(weatherView, info, R.id.widget_4x2_t1_city_tv);
            // Both broadcasts are limited with setPackage to this app's receivers. They share
            // request code 0 but use different actions, so the system keeps two distinct
            // PendingIntents.
            Intent refreshIntent = new Intent("android.intent.action.4x2WIDGET_REFRESH");
            refreshIntent.setPackage(context.getPackageName());
            weatherView.setOnClickPendingIntent(R.id.widget_4x2_t1_refresh_layout, PendingIntent.getBroadcast(context, 0, refreshIntent, 0));
            // A tap on the city name sends the next-city action, which handleNew4x2Intent maps to
            // status 1.
            Intent nextCityIntent = new Intent("android.intent.action.NEXT_CITY_4x2_TYPE1_UPDATE");
            nextCityIntent.setPackage(context.getPackageName());
            weatherView.setOnClickPendingIntent(R.id.widget_4x2_t1_city_tv, PendingIntent.getBroadcast(context, 0, nextCityIntent, 0));
            Intent intent = MainActivity.getLaunchIntent(context);
            // The location key of the shown city travels with the launch, so the main screen can
            // open on the same city.
            intent.putExtra("newCityKey", info.getCity().getLocationKey());
            intent.putExtra("needBackToMainScreenFromTctWidget", true);
            intent.putExtra("faeFromTimeWidget", true);
            intent.putExtra("enterFromWeatherWidget", true);
            intent.addFlags(335577088);
            // Request code 1 keeps this activity PendingIntent apart from the broadcast ones that
            // use code 0.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, 134217728);
            weatherView.setOnClickPendingIntent(R.id.widget_4x2_whole_layout, pendingIntent);
            // Must run last on the built views so that the whole card shows and the no-data view
            // is hidden.
            setVisibleLayout(weatherView);
            return weatherView;
        }
    }


    /**
     * Kept so that startTimeUpdate can cancel a running time task before starting a new one.
     */
    private TimeWidgetUpdateAsyncTask timeWidgetTask = null;
    private MiniWeatherWidget.MiniWidgetUpdateAsyncTask miniWidgetTask = null;
    /**
     * Set by the WEATHER_BROADCAST branches of the type1 and type3 handlers. It is read and reset
     * only by the type3 task's finishUpdate, which decides whether to send the animation
     * broadcast.
     */
    private boolean animationPending = false;

    /**
     * Paints the bare type1 layout with no data in it, whatever style the id is filed under.
     */
    static void applyWeatherLayout(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new4x2_weather_widget);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            applyWeatherLayout(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling super first lets the framework run onUpdate or onDeleted before any style
        // handler sees the intent, so a deleted id is already off the lists.
        super.onReceive(context, intent);
        if (intent == null || context == null) {
            return;
        }
        // The flag defaults to true, so the migration runs on the first receive after install or
        // after the preference is cleared.
        if (SharePreferenceUtils.getInstance().getDataBoolean(context, "widget_4x2_is_mini_first", true)) {
            this.migrateFirstRun(context);
        }
        // All three lists are read on every broadcast. One intent can start up to three tasks, one
        // for each style that has filed ids.
        ArrayList<Integer> new4X2WidgetIds = NewWidgetGsonHelper.loadIds(context, "widget_4x2_type1_list");
        ArrayList<Integer> time4X2Widgets = NewWidgetGsonHelper.loadIds(context, "widget_4x2_type2_list");
        ArrayList<Integer> mini4X2Widgets = NewWidgetGsonHelper.loadIds(context, "widget_4x2_type3_list");

        // A style with an empty or missing list gets no handler call, so its actions are ignored
        // until some widget is filed under it.
        if (new4X2WidgetIds != null && new4X2WidgetIds.size() > 0) {
            this.handleNew4x2Intent(context, intent);
        }
        if (time4X2Widgets != null && time4X2Widgets.size() > 0) {
            this.handleTimeIntent(context, intent);
        }
        if (mini4X2Widgets != null && mini4X2Widgets.size() > 0) {
            this.handleMiniIntent(context, intent);
        }
    }

    /**
     * Files every current id of this provider under type3, then clears the first-run flag so it
     * runs only once.
     */
    private void migrateFirstRun(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, MiniWeatherWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        ArrayList<Integer> type3Ids = NewWidgetGsonHelper.loadIds(context, "widget_4x2_type3_list");
        for (int appWidgetId : appWidgetIds) {
            // Only the type3 list is checked, so an id already on the type1 or type2 list is added
            // to type3 as well.
            if (!type3Ids.contains(appWidgetId)) {
                NewWidgetGsonHelper.addWidgetId(context, "widget_4x2_type3_list", appWidgetId);
            }
        }
        // Written after the loop, so a failure part-way through leaves the flag set and the
        // migration runs again on the next receive.
        SharePreferenceUtils.getInstance().putDataBoolean(context, "widget_4x2_is_mini_first", false);
    }

    @Override
    public void onDeleted(final Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        ArrayList<Integer> new4x2WidgetIds = NewWidgetGsonHelper.loadIds(context, "widget_4x2_type1_list");
        ArrayList<Integer> time4x2WidgetIds = NewWidgetGsonHelper.loadIds(context, "widget_4x2_type2_list");
        ArrayList<Integer> mini4x2WidgetIds = NewWidgetGsonHelper.loadIds(context, "widget_4x2_type3_list");
        ArrayList<Integer> widgetBlueIds = NewWidgetGsonHelper.loadIds(context, "widget_4x2_blue_list");
        Iterator new4x2WidgetsIterator = new4x2WidgetIds.iterator();

        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // list. Each Integer is unboxed to match against the int array.
        while(new4x2WidgetsIterator.hasNext()) {
            Integer widgetId = (Integer)new4x2WidgetsIterator.next();
            if (ArrayUtils.contains(appWidgetIds, widgetId)) {
                new4x2WidgetsIterator.remove();
            }
        }

        Iterator time4x2WidgetsIterator = time4x2WidgetIds.iterator();

        while(time4x2WidgetsIterator.hasNext()) {
            Integer widgetId = (Integer)time4x2WidgetsIterator.next();
            if (ArrayUtils.contains(appWidgetIds, widgetId)) {
                time4x2WidgetsIterator.remove();
            }
        }

        Iterator mini4x2WidgetsIterator = mini4x2WidgetIds.iterator();
        while(mini4x2WidgetsIterator.hasNext()) {
            Integer widgetId = (Integer)mini4x2WidgetsIterator.next();
            if (ArrayUtils.contains(appWidgetIds, widgetId)) {
                mini4x2WidgetsIterator.remove();
            }
        }

        Iterator blueWidgetsIterator = widgetBlueIds.iterator();

        while(blueWidgetsIterator.hasNext()) {
            Integer widgetId = (Integer)blueWidgetsIterator.next();
            if (ArrayUtils.contains(appWidgetIds, widgetId)) {
                blueWidgetsIterator.remove();
            }
        }
        // Saving all four lists keeps them consistent. An id left on any list would still be
        // picked by getWidgetType.
        NewWidgetGsonHelper.saveIds(context, "widget_4x2_type1_list", new4x2WidgetIds);
        NewWidgetGsonHelper.saveIds(context, "widget_4x2_type2_list", time4x2WidgetIds);
        NewWidgetGsonHelper.saveIds(context, "widget_4x2_type3_list", mini4x2WidgetIds);
        NewWidgetGsonHelper.saveIds(context, "widget_4x2_blue_list", widgetBlueIds);
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * Builds the type1 card with the in-progress view in its refresh slot and no weather data. It
     * is pushed while a refresh fetch runs.
     */
    public RemoteViews createRefreshViews(Context context) {
        RemoteViews weatherViews = new RemoteViews(context.getPackageName(), R.layout.new4x2_weather_widget);
        RemoteViews refreshViews = new RemoteViews(context.getPackageName(), R.layout.tct_widget_refresh_layout);
        weatherViews.removeAllViews(R.id.widget_4x2_t1_refresh_layout);
        weatherViews.addView(R.id.widget_4x2_t1_refresh_layout, refreshViews);
        return weatherViews;
    }

    private void startNew4x2Update(Context context, int status) {
        // Each call creates a fresh task, so execute is never called twice on one AsyncTask
        // instance.
        this.new4x2Task = new New4x2WidgetAsyncTask(context, status);
        try {
            this.new4x2Task.execute((Void[]) null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shared city selection read by every task's query and written by every task's saveLocation. A
     * null name is passed to queryWeather2 until some task stores one.
     */
    public static String cityName = null;
    public static int cityIndex = 0;
    public static String savedCityName = null;

    private void startTimeUpdate(Context context, int status) {
        // cancel(true) may interrupt the running time task, so only the latest status keeps going.
        if (timeWidgetTask != null) {
            timeWidgetTask.cancel(true);
        }
        timeWidgetTask = new MiniWeatherWidget.TimeWidgetUpdateAsyncTask(context, status);
        try {
            timeWidgetTask.execute((Void[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startMiniUpdate(Context context, int status) {
        // Like the type1 start, this replaces the field without cancelling an earlier type3 task.
        this.miniWidgetTask = new MiniWeatherWidget.MiniWidgetUpdateAsyncTask(context, status);

        try {
            this.miniWidgetTask.execute((Void[]) null);
            Log.e("updateRemoteViews", "miniWidgetUpdateAsyncTask start!!!!!!!!!! ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Files the id under the chosen type only, taking it out of the other lists first.
     * blueBackground is recorded only for types 2 and 3.
     */
    public static void switchWidgetStyle(final Context context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType type, final int appWidgetId, boolean blueBackground) {
        // The id is removed from all four lists first, so it ends up filed under exactly one
        // style, and the blue flag is kept only if requested again here.
        NewWidgetGsonHelper.removeWidgetId(context, appWidgetId, "widget_4x2_type1_list", "widget_4x2_type2_list", "widget_4x2_type3_list", "widget_4x2_blue_list");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews weatherViews = null;
        if (type == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X2_TYPE_1) {
            weatherViews = new RemoteViews(context.getPackageName(), R.layout.new4x2_weather_widget);
            NewWidgetGsonHelper.addWidgetId(context, "widget_4x2_type1_list", appWidgetId);
        }else if (type == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X2_TYPE_2) {
            weatherViews = new RemoteViews(context.getPackageName(), R.layout.widget_weather_time_layout);
            if (blueBackground) {
                NewWidgetGsonHelper.addWidgetId(context, "widget_4x2_blue_list", appWidgetId);
            }
            NewWidgetGsonHelper.addWidgetId(context, "widget_4x2_type2_list", appWidgetId);
        } else if (type == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X2_TYPE_3) {
            weatherViews = new RemoteViews(context.getPackageName(), R.layout.miniapp_widget_acc_layout);
            if (blueBackground) {
                NewWidgetGsonHelper.addWidgetId(context, "widget_4x2_blue_list", appWidgetId);
            }
            NewWidgetGsonHelper.addWidgetId(context, "widget_4x2_type3_list", appWidgetId);
        }
        // The id gets the bare layout. Data appears only when a later broadcast starts the task
        // for its new style.
        appWidgetManager.updateAppWidget(appWidgetId, weatherViews);
    }

    /**
     * Merges every id from all three lists into the list for the chosen type and empties the other
     * two. The blue list is left as it is. The repainted ids come from this provider's
     * component, and they get the bare layout with no data until the next update.
     */
    public static void moveWidgetsToType(Context context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType switchTypeOld) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentNameTypeOld = new ComponentName(context, MiniWeatherWidget.class);
        int[] appWidgetIdsTypeOld = appWidgetManager.getAppWidgetIds(componentNameTypeOld);
        RemoteViews weatherViews = null;
        ArrayList<Integer> new4x2WidgetIds = NewWidgetGsonHelper.loadIds(context, "widget_4x2_type1_list");
        ArrayList<Integer> time4x2WidgetIds = NewWidgetGsonHelper.loadIds(context, "widget_4x2_type2_list");
        ArrayList<Integer> mini4x2WidgetIds = NewWidgetGsonHelper.loadIds(context, "widget_4x2_type3_list");

        if (switchTypeOld == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X2_TYPE_1) {
            weatherViews = new RemoteViews(context.getPackageName(), R.layout.new4x2_weather_widget);
            // addAll does not remove duplicates, so an id already on two lists appears twice in
            // the merged list.
            new4x2WidgetIds.addAll(time4x2WidgetIds);
            new4x2WidgetIds.addAll(mini4x2WidgetIds);
            time4x2WidgetIds.clear();
            mini4x2WidgetIds.clear();
        } else if (switchTypeOld == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X2_TYPE_2) {
            weatherViews = new RemoteViews(context.getPackageName(), R.layout.widget_weather_time_layout);
            time4x2WidgetIds.addAll(new4x2WidgetIds);
            time4x2WidgetIds.addAll(mini4x2WidgetIds);
            new4x2WidgetIds.clear();
            mini4x2WidgetIds.clear();
        } else if (switchTypeOld == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X2_TYPE_3) {
            weatherViews = new RemoteViews(context.getPackageName(), R.layout.miniapp_widget_acc_layout);
            mini4x2WidgetIds.addAll(new4x2WidgetIds);
            mini4x2WidgetIds.addAll(time4x2WidgetIds);
            new4x2WidgetIds.clear();
            time4x2WidgetIds.clear();
        }

        NewWidgetGsonHelper.saveIds(context, "widget_4x2_type1_list", new4x2WidgetIds);
        NewWidgetGsonHelper.saveIds(context, "widget_4x2_type2_list", time4x2WidgetIds);
        NewWidgetGsonHelper.saveIds(context, "widget_4x2_type3_list", mini4x2WidgetIds);

        // The same bare layout goes to every id, including ones that were already under the chosen
        // type.
        for (int appWidgetId : appWidgetIdsTypeOld) {
            appWidgetManager.updateAppWidget(appWidgetId, weatherViews);
        }
    }

    /**
     * Maps actions to type1 statuses. WEATHER_BROADCAST gives status 0 only when its weather extra
     * is true. The listed general actions give status 0, next-city gives status 1, and refresh
     * gives status 2 when a network is up. Any other action is ignored.
     */
    private void handleNew4x2Intent(Context context, Intent intent) {
        Log.d("", "onReceive: ");
        String action = intent.getAction();
        if ("com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
            // Set before the extra is checked, so the flag stays set even when no task starts. The
            // type3 task's finishUpdate is the only place that clears it.
            this.animationPending = true;
            boolean update = intent.getBooleanExtra("weather", false);
            if (update) {
                this.startNew4x2Update(context, 0);
            }
        } else if (!"android.appwidget.action.APPWIDGET_UPDATE".equals(action) && !"com.norroro.weather.action.UPDATE_WIDGET".equals(action) && !"com.norroro.weather.DELETE_CITY".equals(action) && !"android.intent.action.WALLPAPER_CHANGED".equals(action) && !"com.norroro.weather.UNIT_BROADCAST".equals(action) && !"android.intent.action.MINI_WIDGET_CUSTOM_CHANGE".equals(action) && !"action.settings.formatchanged".equals(action)) {
            if ("android.intent.action.NEXT_CITY_4x2_TYPE1_UPDATE".equals(action)) {
                this.startNew4x2Update(context, 1);
            } else if ("android.intent.action.4x2WIDGET_REFRESH".equals(action)) {
                // The refresh placeholder and the service start happen only when the network check
                // passes. Otherwise only the error toast is shown.
                boolean refresh = NetworkStatus.isNetworkAvailable(context);
                if (refresh) {
                    // The placeholder task is started first, and then the update service is asked
                    // for fresh data with the refresh action.
                    this.startNew4x2Update(context, 2);
                    Intent it = new Intent(context, UpdateService.class);
                    it.setAction("android.intent.action.REFRESH_WIDGET_VIEW");
                    WeatherApplication.getInstance().startServiceSafely(it);
                    UpdateServiceX.getInstance().checkLanguageChange();
                } else {
                    // The application context is used for the toast because the receiver's context
                    // is short-lived.
                    Context ctx = WeatherApplication.getInstance().getAppContext();
                    Toast.makeText(ctx, WeatherApplication.getInstance().getAppContext().getResources()
                            .getString(R.string.locate_connect_error), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            this.startNew4x2Update(context, 0);
        }
    }

    /**
     * Maps actions to type2 statuses. There is no refresh action for this style: next-city gives
     * status 1, and the general actions or a WEATHER_BROADCAST whose weather extra is true give
     * status 0.
     */
    private void handleTimeIntent(Context context, Intent intent) {
        if (intent == null) {
            LogUtils.logError("Weather", "WeatherTimeWidget onReceive() has an error because of intent is null.");
            return;
        }

        String action = intent.getAction();
        LogUtils.logInfo("Weather", "WeatherTimeWidget onReceive(). intent : %s", action);
        if ("android.appwidget.action.APPWIDGET_UPDATE".equals(action) || "com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
            // The stored show time is rewritten at most once per day: 86400000 ms is
            // 24*60*60*1000. For example, if it was stored at T, a broadcast at T+86400001
            // rewrites it, while one at T+86399999 does not. A missing value (0) is always
            // written.
            long lastShowTime = SharePreferenceUtils.getInstance().getCityLong(context, "widget_time_show_time", 0L);
            if (lastShowTime == 0L || System.currentTimeMillis() - lastShowTime > 86400000L) {
                SharePreferenceUtils.getInstance().putCityLong(context, "widget_time_show_time", System.currentTimeMillis());
            }
        }

        if ("com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
            // A missing extra reads as false, so a WEATHER_BROADCAST without it starts no type2
            // update.
            Boolean weatherFlag = intent.getBooleanExtra("weather", false);
            LogUtils.logInfo("Weather", "WeatherTimeWidget received WEATHER_BROADCAST. weather : %b", weatherFlag);
            if (weatherFlag) {
                this.startTimeUpdate(context, 0);
            }
        } else if (!"android.appwidget.action.APPWIDGET_UPDATE".equals(action) && !"com.norroro.weather.action.UPDATE_WIDGET".equals(action) && !"com.norroro.weather.DELETE_CITY".equals(action) && !"android.intent.action.WALLPAPER_CHANGED".equals(action) && !"com.norroro.weather.UNIT_BROADCAST".equals(action) && !"android.intent.action.TIME_WIDGET_CUSTOM_CHANGE".equals(action) && !"action.settings.formatchanged".equals(action)) {
            if ("com.norroro.weather.action.NEXT_CITY_TIMEWIDGET_UPDATE".equals(action)) {
                this.startTimeUpdate(context, 1);
            }
        } else {
            // The general actions, such as widget update, delete city, wallpaper, unit and format
            // changes, all redraw at status 0.
            startTimeUpdate(context, 0);
        }
    }

    /**
     * Maps actions to type3 statuses the same way as handleNew4x2Intent, with one extra action,
     * MINIWIDGET_UPDATE_TIME, which gives status 3.
     */
    private void handleMiniIntent(Context context, Intent intent) {
        if (intent == null) {
            LogUtils.logError("Weather", "MiniWeatherWidget onReceive.intent is null");
            return;
        }
        String action = intent.getAction();
        LogUtils.logInfo("Weather", "onReceive. intent action : %s", action);
        if ("android.appwidget.action.APPWIDGET_UPDATE".equals(action) || "com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
            // Uses its own key, so the type2 and type3 show times are tracked separately under the
            // same once-a-day rule.
            long lastShowTime = SharePreferenceUtils.getInstance().getCityLong(context, "widget_mini_show_time", 0L);
            if (lastShowTime == 0L || System.currentTimeMillis() - lastShowTime > 86400000L) {
                SharePreferenceUtils.getInstance().putCityLong(context, "widget_mini_show_time", System.currentTimeMillis());
            }
        }

        if ("com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
            // This flag makes the type3 task's finishUpdate send the animation broadcast when the
            // animation setting is on.
            this.animationPending = true;
            Boolean weatherFlag = intent.getBooleanExtra("weather", false);
            LogUtils.logInfo("Weather", "WEATHER_BROADCAST : weather : %b", weatherFlag);
            if (weatherFlag) {
                this.startMiniUpdate(context, 0);
            }
        } else if (!"android.appwidget.action.APPWIDGET_UPDATE".equals(action) && !"com.norroro.weather.action.UPDATE_WIDGET".equals(action) && !"com.norroro.weather.DELETE_CITY".equals(action) && !"android.intent.action.WALLPAPER_CHANGED".equals(action) && !"com.norroro.weather.UNIT_BROADCAST".equals(action) && !"android.intent.action.MINI_WIDGET_CUSTOM_CHANGE".equals(action) && !"action.settings.formatchanged".equals(action)) {
            if ("com.norroro.weather.action.NEXT_CITY_MINIWIDGET_UPDATE".equals(action)) {
                this.startMiniUpdate(context, 1);
            } else if ("com.norroro.weather.action.MINIWIDGET_REFRESH".equals(action)) {
                boolean refresh = NetworkStatus.isNetworkAvailable(context);
                if (refresh) {
                    this.startMiniUpdate(context, 2);
                    Intent it = new Intent(context, UpdateService.class);
                    it.setAction("android.intent.action.REFRESH_WIDGET_VIEW");
                    WeatherApplication.getInstance().startServiceSafely(it);
                    UpdateServiceX.getInstance().checkLanguageChange();
                } else {
                    Context ctx = WeatherApplication.getInstance().getAppContext();
                    Toast.makeText(ctx, WeatherApplication.getInstance().getAppContext().getResources()
                            .getString(R.string.locate_connect_error), Toast.LENGTH_LONG).show();
                }
            } else if ("com.norroro.weather.action.MINIWIDGET_UPDATE_TIME".equals(action)) {
                // Status 3 only repaints with fresh views. pushWeatherUpdate treats it like status
                // 0 and 1.
                this.startMiniUpdate(context, 3);
            }
        } else {
            this.startMiniUpdate(context, 0);
        }
    }

    /**
     * Checks type1, then type2, then type3, so an id on several lists reports the first match. It
     * returns an empty string when the id is on no list or when any of the three lists failed to
     * load.
     */
    private String getWidgetType(Context context, int appWidgetId) {
        ArrayList<Integer> new4X2WidgetIds = NewWidgetGsonHelper.loadIds(context, "widget_4x2_type1_list");
        ArrayList<Integer> time4X2Widgets = NewWidgetGsonHelper.loadIds(context, "widget_4x2_type2_list");
        ArrayList<Integer> mini4X2Widgets = NewWidgetGsonHelper.loadIds(context, "widget_4x2_type3_list");
        if (new4X2WidgetIds != null && time4X2Widgets != null && mini4X2Widgets != null) {
            return new4X2WidgetIds.contains(appWidgetId) ? "widget_4x2_type1" : (time4X2Widgets.contains(appWidgetId) ? "widget_4x2_type2" : (mini4X2Widgets.contains(appWidgetId) ? "widget_4x2_type3" : ""));
        } else {
            return "";
        }
    }

    private void setVisibleLayout(RemoteViews remoteViews) {
        // The values 0 and 8 are View.VISIBLE and View.GONE: the full card is shown and the
        // no-data view is removed from the layout.
        remoteViews.setInt(R.id.widget_4x2_whole_layout, "setVisibility", 0);
        remoteViews.setInt(R.id.weather_4x2_t1_no_date, "setVisibility", 8);
    }

    /**
     * Background task for type3 widgets. It keeps the current icon and day flag from its query so
     * finishUpdate can put them in the animation broadcast.
     */
    private class MiniWidgetUpdateAsyncTask extends WidgetUpdateAsyncTask {
        private int isDayTime;
        private String weatherIcon;
        /**
         * Kept so finishUpdate can read the default preferences after the background work ends.
         */
        private Context context2 = null;
        /**
         * Bound to the thread that builds the task. The messages sent to it only reach the default
         * handling.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        private MiniWidgetUpdateAsyncTask(Context context, int type) {
            super(context, type);
            this.context2 = context;
        }

        @Override
        protected void onWidgetUpdate(Context context, int type) {
            switch(type) {
                case 0:
                case 1:
                case 2:
                case 3:
                    Weather info = queryWeather2(context, MiniWeatherWidget.cityName, MiniWeatherWidget.cityIndex, type);
                    if (info != null) {
                        // The icon and day flag are stored only for non-null info. Otherwise they
                        // keep their previous values for finishUpdate.
                        Current currentWeather = info.getCurrent();
                        this.weatherIcon = currentWeather.getWeatherIcon();
                        this.isDayTime = currentWeather.getIsDayTime();
                    }

                    if (2 != this.restoreStatus) {
                        this.pushWeatherUpdate(context, type, info);
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        protected void saveLocation(String location,int index) {
            cityName = location;
            cityIndex = index;
        }

        @Override
        protected void pushWeatherUpdate(Context context, int restoreStatus, Weather weatherInfo) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, MiniWeatherWidget.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            for (int appWidgetId : appWidgetIds) {
                String layoutType = getWidgetType(context, appWidgetId);
                if (layoutType.equals("widget_4x2_type3")) {
                    RemoteViews view = null;
                    switch (restoreStatus) {
                        case 0:
                        case 1:
                            // A null result, for example missing weather with status 1, leaves
                            // that widget unchanged.
                            view = this.createViews(context, this.restoreStatus, weatherInfo, appWidgetId);
                            break;
                        case 2:
                            view = this.createRefreshViews(context);
                            break;
                        case 3:
                            view = this.createViews(context, this.restoreStatus, weatherInfo, appWidgetId);
                            break;
                        default:
                            break;
                    }
                    if (view != null) {
                        appWidgetManager.updateAppWidget(appWidgetId, view);
                    }
                }
            }
        }

        @Override
        protected RemoteViews createWeatherViews(Context context, int restoreStatus, Weather weatherInfo) {
            return null;
        }

        @Override
        protected RemoteViews createViews(Context context, int restoreStatus, Weather weatherInfo, int appWidgetId) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.miniapp_widget_acc_layout);
            this.handler.sendEmptyMessage(1);
            CharSequence currentTime;
            // The system date_format is used only when the config flag is on and the setting is
            // non-empty. Otherwise a fixed pattern or the locale's best "d MMMM" pattern is used.
            boolean isSystemTimeFormat = CustomizeUtils.getIsdmBoolean(context, "def_weather_system_time_format");
            String systemFormat = Settings.System.getString(context.getContentResolver(), "date_format");
            if (!isSystemTimeFormat || systemFormat == null || systemFormat.equals("")) {
                if (CustomizeUtils.usesAlruTimeFormat(context)) {
                    currentTime = "dd.MM.yyyy";
                } else {
                    currentTime = DateFormat.getBestDateTimePattern(Locale.getDefault(), "d MMMM");
                }
            } else if (CustomizeUtils.usesAlruTimeFormat(context)) {
                currentTime = CommonUtils.maskNonAlpha(systemFormat);
            } else {
                currentTime = systemFormat;
            }


            if (1 == restoreStatus) {
                if (weatherInfo == null) {
                    LogUtils.logError("Weather", "MiniWeatherWidget.updateRemoteViews().weather is null.");
                    return null;
                } else {
                    ArrayList<Integer> widgetBlueBackgroundIds = NewWidgetGsonHelper.loadIds(context, "widget_4x2_blue_list");
                    // The background depends only on membership in the blue list, which
                    // switchWidgetStyle fills.
                    if (widgetBlueBackgroundIds.contains(appWidgetId)) {
                        remoteViews.setImageViewResource(R.id.widget_bg, R.drawable.bg_widget_weather_42_common);
                    } else {
                        remoteViews.setImageViewResource(R.id.widget_bg, R.drawable.bg_widget_large);
                    }

                    SharedPreferences sharedPreferences = context.getSharedPreferences("weather", 0);
                    boolean isCelsius;
                    // The stored unit preference wins. Its default is false (not Celsius) when the
                    // configured unit name, with quotes stripped, is isUnitF, and true otherwise.
                    if ("isUnitF".equals(CustomizeUtils.stripQuotes(CustomizeUtils.getIsdmString(context, "def_weather_unit_name")))) {
                        isCelsius = sharedPreferences.getBoolean("unit", false);
                    } else {
                        isCelsius = sharedPreferences.getBoolean("unit", true);
                    }

                    // Status 1 shows the info panel and hides the add-location panel.
                    this.setInfoVisibility(remoteViews, 1);
                    remoteViews.setTextViewText(R.id.miniapp_weather_desc, weatherInfo.getCurrent().getWeatherText());
                    if (isCelsius) {
                        // Celsius shows the temperature with its decimal removed. Otherwise
                        // toFahrenheit converts it, and the degree sign is added in both cases.
                        remoteViews.setTextViewText(R.id.miniapp_weather_temp, CommonUtils.removeDecimal(weatherInfo.getCurrent().getTemperature()) + "°");
                    } else {
                        remoteViews.setTextViewText(R.id.miniapp_weather_temp, CommonUtils.toFahrenheit(weatherInfo.getCurrent().getTemperature()) + "°");
                    }
                    Intent refreshIntent = new Intent("com.norroro.weather.action.MINIWIDGET_REFRESH");
                    refreshIntent.setPackage(context.getPackageName());
                    remoteViews.setOnClickPendingIntent(R.id.miniapp_ll_refresh, PendingIntent.getBroadcast(context, 0, refreshIntent, 0));

                    RemoteViews refreshView = new RemoteViews(context.getPackageName(), R.layout.widget_repose_acc_layout);
                    // The layout's own refresh-slot children are cleared before the idle refresh
                    // view is added, so the slot holds one child.
                    remoteViews.removeAllViews(R.id.miniapp_layout_refresh);
                    remoteViews.addView(R.id.miniapp_layout_refresh, refreshView);

                    City city = weatherInfo.getCity();
                    // Returning null here leaves the widget unchanged. pushWeatherUpdate skips
                    // null views.
                    if (city == null) {
                        LogUtils.logError("Weather", "MiniWeatherWidget.updateRemoteViews(). city is null return.");
                        return null;
                    }

                    // The update time must be a numeric millisecond string. Anything else throws
                    // NumberFormatException out of createViews.
                    long updateTime = Long.parseLong(city.getUpdateTime());
                    remoteViews.setTextViewText(R.id.miniapp_tv_refresh_time, CustomizeUtils.getTimeAgoString(context, updateTime));
                    String tagOfRefresh2;
                    // The date pattern chosen above gets a time suffix. For example, "dd.MM.yyyy"
                    // becomes "dd.MM.yyyy HH:mm" when is12HourFormat returns true, and "dd.MM.yyyy
                    // hh:mm:a" otherwise.
                    tagOfRefresh2 = currentTime.toString();
                    if (CommonUtils.is12HourFormat(context)) {
                        tagOfRefresh2 = tagOfRefresh2 + " HH:mm";
                    } else {
                        tagOfRefresh2 = tagOfRefresh2 + " hh:mm:a";
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat(tagOfRefresh2);
                    String refreshTime = sdf.format(new Date(updateTime));
                    // This final text, the updated string followed by the formatted time, replaces
                    // the relative time set a few lines above.
                    remoteViews.setTextViewText(R.id.miniapp_tv_refresh_time, context.getResources().getString(R.string.updated) + " " + refreshTime);
                    remoteViews.setTextViewText(R.id.miniapp_weather_city, city.getCityName());
                    // Both containers are emptied of the layout's own children, so they hold only
                    // the rows added by the loop.
                    remoteViews.removeAllViews(R.id.miniapp_week_layout);
                    remoteViews.removeAllViews(R.id.miniapp_forecast_layout);

                    int size1 = weatherInfo.getDaysForecast().getDays().size();
                    // Starts at index 1, so the first forecast day is skipped. With five days,
                    // indexes 1 to 4 add four weekday headers and four day cells in the same
                    // order.
                    for(int i = 1; i < size1; ++i) {
                        DaysForecast.Day day = (DaysForecast.Day)weatherInfo.getDaysForecast().getDays().get(i);
                        RemoteViews headView = new RemoteViews(context.getPackageName(), R.layout.miniapp_forecast_week_view);
                        headView.setTextViewText(R.id.widget_tv_weekly, this.translateWeekday(context, day.getWeek()));
                        remoteViews.addView(R.id.miniapp_week_layout, headView);
                        RemoteViews forecastView = new RemoteViews(context.getPackageName(), R.layout.miniapp_forecast_day_view);
                        forecastView.setTextViewText(R.id.widget_tv_weekly, this.translateWeekday(context, day.getWeek()));
                        if (isCelsius) {
                            forecastView.setTextViewText(R.id.widget_tv_high, CommonUtils.removeDecimal(day.getHigh()) + "°");
                            forecastView.setTextViewText(R.id.widget_tv_low, CommonUtils.removeDecimal(day.getLow()) + "°");
                        } else {
                            forecastView.setTextViewText(R.id.widget_tv_high, CommonUtils.toFahrenheit(day.getHigh()) + "°");
                            forecastView.setTextViewText(R.id.widget_tv_low, CommonUtils.toFahrenheit(day.getLow()) + "°");
                        }

                       // The icon comes from mapping the day's icon code through
                       // IconBackgroundUtil.
                       forecastView.setImageViewResource(R.id.widget_iv_icon, IconBackgroundUtil.getForecastIcon(day.getIcon()));
                        remoteViews.addView(R.id.miniapp_forecast_layout, forecastView);
                    }
                    this.handler.sendEmptyMessage(2);
                    Intent intent = MainActivity.getLaunchIntent(context);
                    intent.putExtra("newCityKey", weatherInfo.getCity().getLocationKey());
                    intent.putExtra("needBackToMainScreenFromTctWidget", true);
                    intent.putExtra("faeFromMiniWidget", true);
                    intent.putExtra("enterFromWeatherWidget", true);
                    intent.addFlags(335577088);
                    // Request code 3 keeps this launch separate from the type1 and type2 launches,
                    // which use code 1. One PendingIntent is shared by five tap targets.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 3, intent, 134217728);
                    remoteViews.setOnClickPendingIntent(R.id.miniapp_forecast_layout, pendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.miniapp_week_layout, pendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.miniapp_fl_temp, pendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.miniapp_ll_city, pendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.miniapp_tv_refresh_time, pendingIntent);
                    Intent nextCityintent = new Intent("com.norroro.weather.action.NEXT_CITY_MINIWIDGET_UPDATE");
                    nextCityintent.setPackage(context.getPackageName());
                    // The city name is wired last, so a tap on it sends the next-city broadcast,
                    // which handleMiniIntent maps to status 1.
                    remoteViews.setOnClickPendingIntent(R.id.miniapp_weather_city, PendingIntent.getBroadcast(context, 0, nextCityintent, 0));
                    return remoteViews;
                }
            } else {
                // No-data panel. With a network and location access it offers to add a location in
                // the main screen, with a network but no access it opens the permission screen,
                // and with no network it opens system settings.
                Resources resources = context.getResources();
                this.setInfoVisibility(remoteViews, 0);
                CustomizeUtils.isMiddleManAvailable(context);
                // Location access here means fine and coarse location are both granted and
                // canAccessImsi returns true. Any one of them failing counts as no access.
                boolean hasFindLocationPermission = ActivityCompat.checkSelfPermission(context,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && CustomizeUtils.canAccessImsi(context);
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active, so a null counts as
                // not connected.
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                boolean isNetworkConnected = netInfo != null && netInfo.isConnected();
                if (isNetworkConnected) {
                    if (hasFindLocationPermission) {
                        remoteViews.setTextViewText(R.id.miniapp_tv_no_data, resources.getString(R.string.miniapp_widget_no_location));
                        remoteViews.setTextViewText(R.id.miniapp_tv_no_data_desc, resources.getString(R.string.miniapp_widget_no_location_desc));
                        remoteViews.setTextViewText(R.id.miniapp_tv_setting, resources.getString(R.string.miniapp_widget_add_location).toUpperCase());
                        Intent intent2 = MainActivity.getLaunchIntent(context);
                        intent2.addFlags(335577088);
                        remoteViews.setOnClickPendingIntent(R.id.miniapp_tv_setting, PendingIntent.getActivity(context, 0, intent2, 134217728));
                        this.handler.sendEmptyMessage(2);
                    } else {
                        remoteViews.setTextViewText(R.id.miniapp_tv_no_data, resources.getString(R.string.miniapp_widget_no_permission));
                        remoteViews.setTextViewText(R.id.miniapp_tv_no_data_desc, resources.getString(R.string.miniapp_widget_no_permission_desc));
                        remoteViews.setTextViewText(R.id.miniapp_tv_setting, resources.getString(R.string.miniapp_widget_setting).toUpperCase());
                        Intent intent3 = new Intent(context, PermissionActivity.class);
                        intent3.addFlags(335577088);
                        remoteViews.setOnClickPendingIntent(R.id.miniapp_tv_setting, PendingIntent.getActivity(context, 0, intent3, 0));
                    }
                } else {
                    remoteViews.setTextViewText(R.id.miniapp_tv_no_data, resources.getString(R.string.miniapp_widget_no_data));
                    remoteViews.setTextViewText(R.id.miniapp_tv_no_data_desc, resources.getString(R.string.miniapp_widget_no_data_desc));
                    remoteViews.setTextViewText(R.id.miniapp_tv_setting, resources.getString(R.string.miniapp_widget_setting).toUpperCase());
                    remoteViews.setOnClickPendingIntent(R.id.miniapp_tv_setting, PendingIntent.getActivity(context, 0, new Intent("android.settings.SETTINGS"), 0));
                }
            }
            return remoteViews;
        }

        /**
         * Placeholder for status 2: the type3 layout with the in-progress view in its refresh slot
         * and no data.
         */
        public RemoteViews createRefreshViews(Context context) {
            RemoteViews weatherViews = new RemoteViews(context.getPackageName(), R.layout.miniapp_widget_acc_layout);
            RemoteViews refreshViews = new RemoteViews(context.getPackageName(), R.layout.widget_refresh_acc_layout);
            weatherViews.removeAllViews(R.id.miniapp_layout_refresh);
            weatherViews.addView(R.id.miniapp_layout_refresh, refreshViews);
            return weatherViews;
        }

        /**
         * Type 0 shows the add-location panel and removes the info panel, type 1 does the reverse,
         * and any other value changes nothing. 0 and 8 are View.VISIBLE and View.GONE.
         */
        private void setInfoVisibility(RemoteViews remoteViews, int type) {
            switch(type) {
                case 0:
                    remoteViews.setInt(R.id.miniapp_addlocation_layout, "setVisibility", 0);
                    remoteViews.setInt(R.id.miniapp_info_layout, "setVisibility", 8);
                    break;
                case 1:
                    remoteViews.setInt(R.id.miniapp_addlocation_layout, "setVisibility", 8);
                    remoteViews.setInt(R.id.miniapp_info_layout, "setVisibility", 0);
                    break;
                default:
                    break;
            }

        }

        /**
         * Looks for each English three-letter abbreviation inside the given string and returns the
         * localized entry at the same index, with Mon at 0 through Sun at 6. For example, "Monday"
         * maps to weather_weekly[0]. If several match, the last one wins, and if none match the
         * input is returned as given. The input must not be null.
         */
        private String translateWeekday(Context context, String originWeek) {
            String[] weekdays = new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
            String[] weatherWeekly = context.getResources().getStringArray(R.array.weather_weekly);
            String result = null;
            for (int i = 0; i < 7; i++)
                if (originWeek.contains(weekdays[i]))
                    result = weatherWeekly[i];
            return result != null ? result : originWeek;
        }

        /**
         * Sends the animation broadcast only when a WEATHER_BROADCAST set the pending flag and the
         * animation setting is on. The flag is reset either way, so later updates do not animate
         * again.
         */
        protected void finishUpdate(Void output) {
            if (MiniWeatherWidget.this.animationPending) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context2);
                if (sharedPreferences.getBoolean("settings_widget_animation", false)) {
                    Intent intent = new Intent("com.norroro.weather.START_ANIMATION");
                    intent.putExtra("icon", this.weatherIcon);
                    intent.putExtra("isdaytime", this.isDayTime);
                    WeatherApplication.getInstance().sendAppBroadcast(intent);
                }
            }

            MiniWeatherWidget.this.animationPending = false;
            // Calls the superclass onPostExecute directly, because this class's own onPostExecute
            // just forwards here.
            super.onPostExecute(output);
        }

        @Override
        protected void onPostExecute(Void result) {
            this.finishUpdate(result);
        }
    }


    /**
     * Background task for type2 clock widgets. Only statuses 0 and 1 do any work.
     */
    private class TimeWidgetUpdateAsyncTask extends WidgetUpdateAsyncTask {

        private Handler mainWhatHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        public TimeWidgetUpdateAsyncTask(Context context, int type) {
            super(context,type);
        }

        @Override
        protected void onWidgetUpdate(Context context, int type) {
            switch(type) {
                case 0:
                case 1:
                    Weather weatherInfo = queryWeather2(context, MiniWeatherWidget.cityName, MiniWeatherWidget.cityIndex, type);
                    if (2 != this.restoreStatus) {
                        this.pushWeatherUpdate(context, type, weatherInfo);
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        protected void saveLocation(String location,int index) {
            cityName = location;
            cityIndex = index;
        }


        @Override
        protected void pushWeatherUpdate(Context context, int type, Weather weatherInfo) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, MiniWeatherWidget.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

            for (int appWidgetId : appWidgetIds) {
                String layoutType = getWidgetType(context, appWidgetId);
                if (layoutType.equals("widget_4x2_type2")) {
                    RemoteViews remoteViews = null;
                    switch (type) {
                        case 0:
                        case 1:
                            remoteViews = this.createViews(context, this.restoreStatus, weatherInfo, appWidgetId);
                            break;
                        default:
                            break;
                    }
                    if (remoteViews != null) {
                        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                    }
                }
            }
        }

        @Override
        protected RemoteViews createViews(Context context, int type, Weather weatherInfo, int appWidgetId) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_weather_time_layout);
            this.mainWhatHandler.sendEmptyMessage(1);
            // When the wallpaper check returns true, the white icon set and white text are used.
            // Otherwise the black icon set and dark text are used.
            boolean isWhiteWallpaper = CustomizeUtils.isWallpaperDark(context);
            LogUtils.logDebug("Weather","WeatherTimeWidget updateRemoteViews(). backgroundTone : %b",isWhiteWallpaper);
            if (1 == type) {
                if (weatherInfo == null) {
                    LogUtils.logError("Weather","WeatherTimeWidget updateRemoteViews() has an error because of weather is null.");
                    return null;
                } else {
                    ArrayList<Integer> blueBackgroundWidget = NewWidgetGsonHelper.loadIds(context, "widget_4x2_blue_list");
                    if (blueBackgroundWidget.contains(appWidgetId)) {
                        remoteViews.setImageViewResource(R.id.widget_bg, R.drawable.bg_widget_weather_42_common);
                    } else {
                        remoteViews.setImageViewResource(R.id.widget_bg, R.drawable.bg_widget_large);
                    }
                    remoteViews.setInt(R.id.widget_ll_info, "setVisibility", 0);
                    remoteViews.setTextViewText(R.id.widget_tv_city, weatherInfo.getCity().getCityName());
                    SharedPreferences sharedPreferences = context.getSharedPreferences("weather", 0);

                    boolean isCelsius;
                    // Same unit rule as the type3 task: the stored preference wins, and its
                    // default depends on the configured unit name.
                    if ("isUnitF".equals(CustomizeUtils.stripQuotes(CustomizeUtils.getIsdmString(context, "def_weather_unit_name")))) {
                        isCelsius = sharedPreferences.getBoolean("unit", false);
                    } else {
                        isCelsius = sharedPreferences.getBoolean("unit", true);
                    }

                    if (isCelsius) {
                        remoteViews.setTextViewText(R.id.widget_tv_temp, CommonUtils.removeDecimal(weatherInfo.getCurrent().getTemperature()) + "°");
                    } else {
                        remoteViews.setTextViewText(R.id.widget_tv_temp, CommonUtils.toFahrenheit(weatherInfo.getCurrent().getTemperature()) + "°");
                    }

                    Intent nextCityintent = new Intent("com.norroro.weather.action.NEXT_CITY_TIMEWIDGET_UPDATE");
                    nextCityintent.setPackage(context.getPackageName());
                    PendingIntent nextCityPendingIntent = PendingIntent.getBroadcast(context, 0, nextCityintent, 0);
                    // widget_date's tap is replaced further down by the alarm intent, so next-city
                    // is finally only on the info row.
                    remoteViews.setOnClickPendingIntent(R.id.widget_date, nextCityPendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.widget_ll_info, nextCityPendingIntent);
                    Intent intent = MainActivity.getLaunchIntent(context);
                    intent.putExtra("newCityKey", weatherInfo.getCity().getLocationKey());
                    intent.putExtra("needBackToMainScreenFromTctWidget", true);
                    intent.putExtra("enterFromWeatherWidget", true);
                    intent.putExtra("faeFromTimeWidget", true);
                    intent.addFlags(335577088);
                    // Request code 1 matches the type1 launch. With update-current, the last built
                    // intent's extras replace the earlier ones.
                    remoteViews.setOnClickPendingIntent(R.id.widget_weather_layout,
                            PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                }
            } else {
                remoteViews.setInt(R.id.widget_ll_info, "setVisibility", 8);
                CustomizeUtils.isMiddleManAvailable(context);
                // The same location-access test as in the type3 task. It decides whether the
                // weather area opens the main screen or the permission screen.
                boolean hasFindLocationPermission = ActivityCompat.checkSelfPermission(context,
                        "android.permission.ACCESS_FINE_LOCATION") == 0 && ActivityCompat
                        .checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0
                        && CustomizeUtils.canAccessImsi(context);
                if (hasFindLocationPermission) {
                    Intent intent2 = MainActivity.getLaunchIntent(context);
                    intent2.addFlags(335577088);
                    remoteViews.setOnClickPendingIntent(R.id.widget_weather_layout,
                            PendingIntent.getActivity(context, 0, intent2, 0));
                } else {
                    Intent intent3 = new Intent(context, PermissionActivity.class);
                    intent3.addFlags(335577088);
                    remoteViews.setOnClickPendingIntent(R.id.widget_weather_layout,
                            PendingIntent.getActivity(context, 0, intent3, 0));
                }
            }

            Intent it = new Intent();
            // The action comes from CustomizeUtils. The time and date areas both launch whatever
            // activity answers it.
            String action = CustomizeUtils.getAlarmIntentAction();
            it.setAction(action);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, it, 0);
            remoteViews.setOnClickPendingIntent(R.id.widget_time_data_layout, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.widget_date, pendingIntent);
            int weatherIconId;
            // Null weather falls back to the unknown icon in the color matching the wallpaper
            // check.
            if (weatherInfo != null) {
                if (isWhiteWallpaper) {
                    weatherIconId = IconBackgroundUtil.getWhiteIcon(weatherInfo.getCurrent().getWeatherIcon());
                } else {
                    weatherIconId = IconBackgroundUtil.getBlackIcon(weatherInfo.getCurrent().getWeatherIcon());
                }
            }else{
                weatherIconId = isWhiteWallpaper ? R.drawable.ic_unknown : R.drawable.ic_black_unknown;
            }
            setTextColors(remoteViews, isWhiteWallpaper);
            remoteViews.setImageViewResource(R.id.widget_weather_icon, weatherIconId);
            // Builds language, a dash and the lowercased country. For example, language "in" with
            // country "ID" gives "in-id".
            String langcode = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry().toLowerCase();
            LogUtils.logDebug("Weather","WeatherTimeWidget updateRemoteViews().langcode:%s",langcode);

            CharSequence currentTime;
            // The date pattern is chosen with the same rules as in the type3 task, from the config
            // flag, the system date_format setting and usesAlruTimeFormat.
            boolean isSystemTimeFormat = CustomizeUtils.getIsdmBoolean(context, "def_weather_system_time_format");
            String systemFormat = Settings.System.getString(context.getContentResolver(), "date_format");
            if (!isSystemTimeFormat || systemFormat == null || systemFormat.equals("")) {
                if (CustomizeUtils.usesAlruTimeFormat(context)) {
                    currentTime = "dd.MM.yyyy";
                } else {
                    currentTime = DateFormat.getBestDateTimePattern(Locale.getDefault(), "d MMMM");
                }
            } else if (CustomizeUtils.usesAlruTimeFormat(context)) {
                currentTime = CommonUtils.maskNonAlpha(systemFormat);
            } else {
                currentTime = systemFormat;
            }
            // The date gets the same pattern for both its 12- and 24-hour formats, so the device's
            // clock mode doesn't change how the date is shown.
            remoteViews.setCharSequence(R.id.widget_date, "setFormat12Hour", currentTime);
            remoteViews.setCharSequence(R.id.widget_date, "setFormat24Hour", currentTime);
            // Any langcode containing "id" gets a dot separator: "kk.mm" for 24-hour, and a styled
            // "h.mm aa" for 12-hour, with the AM/PM size from the dimension resource.
            if (langcode.contains("id")) {
                String idPattern = "kk.mm";
                remoteViews.setCharSequence(R.id.widget_time, "setFormat24Hour", idPattern);
                String pattern12Hour = "h.mm aa";
                final float targetWidth = context.getResources().getDimension(R.dimen.tct_widget_am_size_time);
                CharSequence amStr = CommonUtils.buildStyledTime(pattern12Hour, (int) targetWidth, context);
                remoteViews.setCharSequence(R.id.widget_time, "setFormat12Hour", amStr);
            } else {
                // Elsewhere the 12-hour text is built from a null pattern, and the 24-hour format
                // is left as the layout defines it.
                String pattern12Hour = null;
                float amSizeTime = context.getResources().getDimension(R.dimen.tct_widget_am_size_time);
                CharSequence amStr = CommonUtils.buildStyledTime(pattern12Hour, (int) amSizeTime, context);
                remoteViews.setCharSequence(R.id.widget_time, "setFormat12Hour", amStr);
            }
            return remoteViews;
        }
        @Override
        protected RemoteViews createWeatherViews(Context context, int type, Weather weatherInfo) {
            return null;
        }
        /**
         * -1 is opaque white in ARGB. 0xDD000000 is black with alpha 0xDD, and the icon alpha 221
         * equals 0xDD, so the icon fades to match the dark text. Only the dark branch sets the
         * icon alpha.
         */
        private void setTextColors(RemoteViews views, boolean isWhite) {
            if (isWhite) {
                views.setInt(R.id.widget_time, "setTextColor", -1);
                views.setInt(R.id.widget_week, "setTextColor", -1);
                views.setInt(R.id.widget_date, "setTextColor", -1);
                views.setInt(R.id.widget_tv_city, "setTextColor", -1);
                views.setInt(R.id.widget_tv_dot, "setTextColor", -1);
                views.setInt(R.id.widget_tv_temp, "setTextColor", -1);
            } else {
                views.setInt(R.id.widget_time, "setTextColor", 0xDD000000);
                views.setInt(R.id.widget_week, "setTextColor", 0xDD000000);
                views.setInt(R.id.widget_date, "setTextColor", 0xDD000000);
                views.setInt(R.id.widget_weather_icon, "setImageAlpha", 221);
                views.setInt(R.id.widget_tv_city, "setTextColor", 0xDD000000);
                views.setInt(R.id.widget_tv_dot, "setTextColor", 0xDD000000);
                views.setInt(R.id.widget_tv_temp, "setTextColor", 0xDD000000);
            }
        }
    }
}
