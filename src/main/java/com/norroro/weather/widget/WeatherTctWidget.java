/*
 * Drives a 4x1 home-screen weather widget that can be drawn in one of three styles. Widget ids are
 * filed under one preference-backed id list per style, plus a separate list that picks a blue
 * background. Broadcasts arrive in onReceive, which on first use files every bound id as type2. It
 * then hands the intent to the dispatcher of each style whose list is non-empty. Each dispatcher
 * maps the action to a mode number and starts a new update task for its style, cancelling the task
 * it started before. The tasks query weather through the shared static lastCityKey and
 * lastCityMode, build RemoteViews, and push them only to ids whose filed style matches their own.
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
import com.bravatro.Utils.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import org.apache.commons.lang.ArrayUtils;

/**
 * One provider class serves all three styles. Which layout a widget gets is decided by the id
 * lists, and every lookup of bound ids uses the ComponentName of this class.
 */
public class WeatherTctWidget extends AppWidgetProvider {

    /**
     * Pushes the bare type1 layout with no data bound, whatever list the id is filed under. For
     * ids whose style list is non-empty, the dispatchers in onReceive start tasks that repaint
     * with data after this runs.
     */
    static void updateWidgetLayout(Context context,
                                   AppWidgetManager appWidgetManager, int id) {
        RemoteViews updateViews = null;
        updateViews = new RemoteViews(context.getPackageName(), R.layout.new_widget4x1_type1);
        appWidgetManager.updateAppWidget(id, updateViews);
    }

    /**
     * Reached through super.onReceive for ACTION_APPWIDGET_UPDATE. Each id gets the empty type1
     * layout before the style dispatch in onReceive runs.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidgetLayout(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onDisabled(Context context) {

    }

    /**
     * Removes the deleted ids from every style list and from the blue list, so a reused
     * id does not inherit the deleted widget's style.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // All four lists are loaded before any is changed and saved together at the end. Ids not
        // in appWidgetIds keep their original order.
        ArrayList<Integer> t1IdList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type1_list");
        ArrayList<Integer> t2IdList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type2_list");
        ArrayList<Integer> t3IdList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type3_list");
        ArrayList<Integer> blueIdList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_blue_list");
        // Iterator.remove is used because removing from an ArrayList inside a for-each loop over
        // it throws ConcurrentModificationException. ArrayUtils.contains unboxes nextId and
        // compares it against the int array by value.
        Iterator<Integer> iterator = t1IdList.iterator();
        while (iterator.hasNext()) {
            Integer nextId = iterator.next();
            if (ArrayUtils.contains(appWidgetIds, nextId)) {
                iterator.remove();
            }
        }
        Iterator<Integer> iterator1 = t2IdList.iterator();
        while (iterator1.hasNext()) {
            Integer nextId = iterator1.next();
            if (ArrayUtils.contains(appWidgetIds, nextId)) {
                iterator1.remove();
            }
        }
        Iterator<Integer> iterator2 = t3IdList.iterator();
        while (iterator2.hasNext()) {
            Integer nextId = iterator2.next();
            if (ArrayUtils.contains(appWidgetIds, nextId)) {
                iterator2.remove();
            }
        }

        // The blue list is pruned the same way, so a deleted id cannot keep the blue background
        // for a later widget that gets the same id.
        Iterator<Integer> iterator3 = blueIdList.iterator();
        while (iterator3.hasNext()) {
            Integer nextId = iterator3.next();
            if (ArrayUtils.contains(appWidgetIds, nextId)) {
                iterator3.remove();
            }
        }
        // Saving after all four loops means a failure while loading or filtering leaves every
        // stored list unchanged.
        NewWidgetGsonHelper.saveIds(context, "widget_4x1_type1_list", t1IdList);
        NewWidgetGsonHelper.saveIds(context, "widget_4x1_type2_list", t2IdList);
        NewWidgetGsonHelper.saveIds(context, "widget_4x1_type3_list", t3IdList);
        NewWidgetGsonHelper.saveIds(context, "widget_4x1_blue_list", blueIdList);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive lets AppWidgetProvider route standard widget actions to onUpdate,
        // onDeleted, onEnabled or onDisabled. The style dispatch below then runs for every intent,
        // including those actions.
        super.onReceive(context, intent);
        // The first-run flag defaults to true, so until it is written, every bound id is filed as
        // type2. initType2Widgets then stores false, so this migration happens once.
        boolean isT2Frist = SharePreferenceUtils.getInstance().getDataBoolean(context, "widget_4x1_is_t2_first", true);
        if (isT2Frist) {
            initType2Widgets(context);
        }
        ArrayList<Integer> t1IdList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type1_list");
        ArrayList<Integer> t2IdList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type2_list");
        ArrayList<Integer> t3IdList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type3_list");
        // A style whose list is null or empty gets no dispatch. A single action can therefore
        // start zero to three update tasks, at most one per populated style.
        if (t1IdList != null && t1IdList.size() > 0) {
            dispatchType1Receive(context, intent);
        }
        if (t2IdList != null && t2IdList.size() > 0) {
            dispatchTctReceive(context, intent);
        }
        if (t3IdList != null && t3IdList.size() > 0) {
            dispatchLittleReceive(context, intent);
        }
    }

    /**
     * Set to true by the type1 and type2 dispatchers on WEATHER_BROADCAST. It is read and cleared
     * only in TctWidgetUpdateAsyncTask.sendAnimationBroadcast, where it decides whether
     * START_ANIMATION is sent.
     */
    private boolean weatherBroadcastPending = false; //Is weather broadcast pending to start animation for widget?
    /**
     * Each style keeps its last started task so its start method can cancel that task before
     * starting the next one.
     */
    private TctWidgetUpdateAsyncTask tctUpdateTask = null;
    private New4x1WidgetType1UpdateAsyncTask type1UpdateTask = null;

    /**
     * Maps an action to a type1 mode: 0 repaints with current data, 1 comes from the city label's
     * click broadcast, and 2 shows the refresh layout and asks UpdateService to refresh.
     * WEATHER_BROADCAST repaints only when its boolean extra "weather" is true; otherwise it only
     * marks the animation as pending.
     */
    private void dispatchType1Receive(Context context, Intent intent) {
        if (intent != null) {
            Log.d("huhurere", "tctre");
            final String action = intent.getAction();
            if ("com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
                weatherBroadcastPending = true;
                Boolean weather = intent.getBooleanExtra("weather", false);
                if (weather)
                    startType1Update(context, 0);
            } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                    || "com.norroro.weather.action.UPDATE_WIDGET".equals(action)
                    || "com.norroro.weather.DELETE_CITY".equals(action)
                    || Intent.ACTION_WALLPAPER_CHANGED.equals(action)
                    || "com.norroro.weather.UNIT_BROADCAST".equals(action)
                    || "android.intent.action.MINI_WIDGET_CUSTOM_CHANGE".equals(action) || "action.settings.formatchanged".equals(action)) {
                startType1Update(context, 0);
            } else if ("android.intent.action.NEXT_CITY_4x1_TYPE1_UPDATE".equals(action)) {
                startType1Update(context, 1);
            } else if ("android.intent.action.4x1WIDGET_REFRESH".equals(action)) {
                // Without a network nothing is started and a long toast shows the connection error
                // string. With a network, the mode 2 task is started before UpdateService receives
                // REFRESH_WIDGET_VIEW.
                if (NetworkStatus.isNetworkAvailable(context)) {
                    startType1Update(context, 2);
                    Intent i = new Intent(context, UpdateService.class);
                    i.setAction("android.intent.action.REFRESH_WIDGET_VIEW");
                    WeatherApplication.getInstance().startServiceSafely(i);
                    UpdateServiceX.getInstance().checkLanguageChange();
                } else {
                    Toast.makeText(WeatherApplication.getInstance().getAppContext(), WeatherApplication.getInstance().getAppContext().getResources()
                            .getString(R.string.locate_connect_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Same dispatch scheme as type1, with one extra action: MINIWIDGET_UPDATE_TIME starts mode 3.
     * Mode 3 redraws type2 views like mode 0. A null intent is logged and ignored.
     */
    private void dispatchTctReceive(Context context, Intent intent) {
        final String TAG = "Weather";

        if (intent == null) {
            LogUtils.logError(TAG, "WeatherTctWidget onReceive() has an error because of intent is null.");
            return;
        }

        final String action = intent.getAction();

        LogUtils.logInfo(TAG, "WeatherTctWidget onReceive(). intent action : %s", action);

        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) || "com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
            // The show time is written when none is stored (0) or when it is more than 24 * 3600 *
            // 1000 = 86,400,000 ms old. That product fits in an int. Example: a value stored at t
            // is rewritten by an update at t + 90,000,000 but not by one at t + 3,600,000.
            long lastShowLong = SharePreferenceUtils.getInstance().getCityLong(context, "widget_tct_show_time", 0L);
            if (lastShowLong != 0) {
                if ((System.currentTimeMillis() - lastShowLong > 24 * 3600 * 1000)) {
                    SharePreferenceUtils.getInstance().putCityLong(context, "widget_tct_show_time", System.currentTimeMillis());
                }
            } else {
                SharePreferenceUtils.getInstance().putCityLong(context, "widget_tct_show_time", System.currentTimeMillis());
            }
        }
        // WEATHER_BROADCAST also passed the show-time check above. Here it marks the animation
        // pending and repaints only when the extra is true.
        if ("com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
            weatherBroadcastPending = true;
            Boolean weather = intent.getBooleanExtra("weather", false);

            LogUtils.logInfo(TAG, "WeatherTctWidget received WEATHER_BROADCAST. weather : %b", weather);

            if (weather)
                startTctUpdate(context, 0);
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                || "com.norroro.weather.action.UPDATE_WIDGET".equals(action)
                || "com.norroro.weather.DELETE_CITY".equals(action)
                || Intent.ACTION_WALLPAPER_CHANGED.equals(action)
                || "com.norroro.weather.UNIT_BROADCAST".equals(action)
                || "android.intent.action.TCT_WIDGET_CUSTOM_CHANGE".equals(action) || "action.settings.formatchanged".equals(action)) {
            startTctUpdate(context, 0);

        } else if ("com.norroro.weather.action.NEXT_CITY_TCTWIDGET_UPDATE".equals(action)) {
            startTctUpdate(context, 1);

        } else if ("com.norroro.weather.action.MINIWIDGET_UPDATE_TIME".equals(action)) {
            startTctUpdate(context, 3);

        } else if ("com.norroro.weather.action.TCTWIDGET_REFRESH".equals(action)) {
            // Same refresh path as type1: mode 2 first, then the UpdateService refresh, or a toast
            // when there is no network.
            if (NetworkStatus.isNetworkAvailable(context)) {
                startTctUpdate(context, 2);
                Intent i = new Intent(context, UpdateService.class);
                i.setAction("android.intent.action.REFRESH_WIDGET_VIEW");
                WeatherApplication.getInstance().startServiceSafely(i);
                UpdateServiceX.getInstance().checkLanguageChange();
            } else {
                Toast.makeText(WeatherApplication.getInstance().getAppContext(), WeatherApplication.getInstance().getAppContext().getResources()
                        .getString(R.string.locate_connect_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Type3 dispatch keeps its own show-time key, widget_weather_show_time, under the same
     * 86,400,000 ms rule. It has no refresh or time action, so it starts only modes 0 and 1. It
     * never sets weatherBroadcastPending.
     */
    private void dispatchLittleReceive(Context context, Intent intent) {
        final String TAG = "Weather";
        if (intent == null) {
            LogUtils.logError(TAG, "WeatherWidget onReceive() has an error because of intent is null.");
            return;
        }

        final String action = intent.getAction();

        LogUtils.logInfo(TAG, "WeatherWidget onReceive(). intent action : %s", action);

        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) || "com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
            long lastShowLong = SharePreferenceUtils.getInstance().getCityLong(context, "widget_weather_show_time", 0L);
            if (lastShowLong != 0) {
                if ((System.currentTimeMillis() - lastShowLong > 24 * 3600 * 1000)) {
                    SharePreferenceUtils.getInstance().putCityLong(context, "widget_weather_show_time", System.currentTimeMillis());
                }
            } else {
                SharePreferenceUtils.getInstance().putCityLong(context, "widget_weather_show_time", System.currentTimeMillis());
            }
        }
        if ("com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
            Boolean weather = intent.getBooleanExtra("weather", false);
            LogUtils.logInfo(TAG, "WeatherWidget received WEATHER_BROADCAST. weather : %b", weather);

            if (weather)
                startLittleUpdate(context, 0);

        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                || "com.norroro.weather.action.UPDATE_WIDGET".equals(action)
                || "com.norroro.weather.DELETE_CITY".equals(action)
                || Intent.ACTION_WALLPAPER_CHANGED.equals(action)
                || "com.norroro.weather.UNIT_BROADCAST".equals(action)
                || "android.intent.action.WEATHER_WIDGET_CUSTOM_CHANGE".equals(action) || "action.settings.formatchanged".equals(action)) {
            startLittleUpdate(context, 0);

        } else if ("com.norroro.weather.action.NEXT_CITY_LITTLEWIDGET_UPDATE".equals(action)) {
            startLittleUpdate(context, 1);

        }
    }

    /**
     * cancel(true) marks the old task cancelled and may interrupt its thread, but its background
     * work can still be running when the new task starts. A new task object is always created,
     * because an AsyncTask instance can execute only once. Any exception from execute is printed
     * and dropped.
     */
    private void startType1Update(Context context, int mode) {
        if (type1UpdateTask != null) {
            type1UpdateTask.cancel(true);
        }
        type1UpdateTask = new New4x1WidgetType1UpdateAsyncTask(context, mode);
        try {
            type1UpdateTask.execute((Void[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same cancel-then-replace pattern for type2. A cancelled task gets onCancelled instead of
     * onPostExecute, so it sends no animation broadcast and leaves weatherBroadcastPending as it
     * was.
     */
    private void startTctUpdate(Context context, int mode) {
        if (tctUpdateTask != null) {
            tctUpdateTask.cancel(true);
        }
        tctUpdateTask = new TctWidgetUpdateAsyncTask(context, mode);
        try {
            tctUpdateTask.execute((Void[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LittleWidgetUpdateAsyncTask littleUpdateTask = null;

    /**
     * Same cancel-then-replace pattern for type3, using its own task field.
     */
    private void startLittleUpdate(Context context, int mode) {
        if (littleUpdateTask != null) {
            littleUpdateTask.cancel(true);
        }
        littleUpdateTask = new LittleWidgetUpdateAsyncTask(context, mode);
        try {
            littleUpdateTask.execute((Void[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by all three task types. Each task's saveLocation writes these fields and each
     * onWidgetUpdate passes them to queryWeather2, so the next task of any style uses what the
     * last saveLocation stored. Being static, they start as null and 0 and last as long as the
     * process.
     */
    public static String lastCityKey = null;
    public static int lastCityMode = 0;

    /**
     * Returns the key of the first list that holds the id, checked in the order type1, type2,
     * type3. It returns "" when any list is null or none holds the id, so callers comparing
     * against a style key skip that id. contains boxes the int and compares Integer values.
     */
    private String getWidgetType(Context context, int appWidgetId) {
        ArrayList<Integer> t1IdList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type1_list");
        ArrayList<Integer> t2IdList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type2_list");
        ArrayList<Integer> t3IdList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type3_list");
        if (t1IdList == null || t2IdList == null || t3IdList == null) {
            return "";
        }
        if (t1IdList.contains(appWidgetId)) {
            return "widget_4x1_type1";
        } else if (t2IdList.contains(appWidgetId)) {
            return "widget_4x1_type2";
        } else if (t3IdList.contains(appWidgetId)) {
            return "widget_4x1_type3";
        } else {
            return "";
        }
    }

    /**
     * Records widtgetId in the chosen style's list only and pushes that style's empty layout. Only
     * type2 and type3 can join the blue list.
     */
    public static void setWidgetStyle(Context context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType widgetSelectType, int widtgetId, boolean down4_2) {
        // Clearing the id from all four lists first leaves it in at most one style list after the
        // branch below. The blue list is left out unless a type2 or type3 choice with down4_2
        // re-adds the id.
        NewWidgetGsonHelper.removeWidgetId(context, widtgetId, "widget_4x1_type1_list", "widget_4x1_type2_list", "widget_4x1_type3_list", "widget_4x1_blue_list");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = null;
        if (widgetSelectType == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X1_TYPE_1) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.new_widget4x1_type1);
            NewWidgetGsonHelper.addWidgetId(context, "widget_4x1_type1_list", widtgetId);

        } else if (widgetSelectType == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X1_TYPE_2) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_tct_widget_layout);
            NewWidgetGsonHelper.addWidgetId(context, "widget_4x1_type2_list", widtgetId);
            if (down4_2) {
                NewWidgetGsonHelper.addWidgetId(context, "widget_4x1_blue_list", widtgetId);
            }

        } else if (widgetSelectType == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X1_TYPE_3) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_weather_little_layout);
            if (down4_2) {
                NewWidgetGsonHelper.addWidgetId(context, "widget_4x1_blue_list", widtgetId);
            }
            NewWidgetGsonHelper.addWidgetId(context, "widget_4x1_type3_list", widtgetId);
        }
        // The pushed layout carries no weather data. Data appears only after a dispatcher's task
        // repaints this id.
        appWidgetManager.updateAppWidget(widtgetId, remoteViews);
    }

    /**
     * Moves every id from the other two style lists into the chosen one and pushes the chosen
     * empty layout to every bound id. The blue list is not touched. Example: type1 [3], type2 [5,
     * 7], type3 [] switched to TYPE_3 gives type3 [3, 5, 7], with type1 and type2 emptied.
     */
    public static void switchWidgetStyle(Context context, SwitchWidgetStyleBroadcastUtil.WidgetSelectType widgetSelectType) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherTctWidget.class));
        RemoteViews remoteViews = null;
        ArrayList<Integer> t1IdList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type1_list");
        ArrayList<Integer> t2IdList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type2_list");
        ArrayList<Integer> t3IdList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type3_list");
        if (widgetSelectType == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X1_TYPE_1) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.new_widget4x1_type1);
            t1IdList.addAll(t2IdList);
            t1IdList.addAll(t3IdList);
            t2IdList.clear();
            t3IdList.clear();
        } else if (widgetSelectType == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X1_TYPE_2) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_tct_widget_layout);
            t2IdList.addAll(t1IdList);
            t2IdList.addAll(t3IdList);
            t1IdList.clear();
            t3IdList.clear();
        } else if (widgetSelectType == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X1_TYPE_3) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_weather_little_layout);
            t3IdList.addAll(t1IdList);
            t3IdList.addAll(t2IdList);
            t1IdList.clear();
            t2IdList.clear();
        }
        NewWidgetGsonHelper.saveIds(context, "widget_4x1_type1_list", t1IdList);
        NewWidgetGsonHelper.saveIds(context, "widget_4x1_type2_list", t2IdList);
        NewWidgetGsonHelper.saveIds(context, "widget_4x1_type3_list", t3IdList);
        for (int id : ids) {
            appWidgetManager.updateAppWidget(id, remoteViews);
        }
    }

    /**
     * Adds each id currently bound to this provider that the type2 list lacks, one addWidgetId
     * call per id. It then stores false under the first-run flag. Ids already filed as type1 or
     * type3 are added too, and getWidgetType's type1-first order decides their style.
     */
    private void initType2Widgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherTctWidget.class));
        ArrayList<Integer> t2IdList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_type2_list");
        for (int id : ids) {
            if (!t2IdList.contains(id)) {
                NewWidgetGsonHelper.addWidgetId(context, "widget_4x1_type2_list", id);
            }
        }
        SharePreferenceUtils.getInstance().putDataBoolean(context, "widget_4x1_is_t2_first", false);
    }

    /**
     * Type1 task. Its pushWeatherUpdate draws through createWeatherViews, while the other two
     * tasks draw through createViews.
     */
    private class New4x1WidgetType1UpdateAsyncTask extends WidgetUpdateAsyncTask {
        public New4x1WidgetType1UpdateAsyncTask(Context context, int mode) {
            super(context, mode);
        }

        @Override
        protected void onWidgetUpdate(Context context, int mode) {
            // Modes 0, 1 and 2 all query first. The push is skipped when the weather is null or
            // restoreStatus is 2, so mode 2 shows the refresh layout only when a weather record
            // exists.
            switch (mode) {
                case 2:
                case 1:
                case 0:
                    Weather weather = queryWeather2(context, lastCityKey, lastCityMode, mode);
                    if (weather != null && 2 != restoreStatus) {
                        pushWeatherUpdate(context, mode, weather);
                    }
                    break;
            }
        }

        @Override
        protected void saveLocation(String key, int mode) {
            lastCityKey = key;
            lastCityMode = mode;
        }

        @Override
        protected void pushWeatherUpdate(Context context, int mode, Weather weather) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                    WeatherTctWidget.class));
            for (int id : ids) {
                String widgetType = getWidgetType(context, id);
                if (!widgetType.equals("widget_4x1_type1")) {
                    continue;
                }
                RemoteViews updateViews = null;
                // Modes 0 and 1 draw full data; mode 2 draws a fresh type1 layout with the refresh
                // layout at the refresh container. Any other mode builds nothing, so no update is
                // pushed.
                switch (mode) {
                    case 0:
                    case 1:
                        updateViews = createWeatherViews(context, restoreStatus, weather);
                        break;
                    case 2:
                        updateViews = NewWidgetDataGetHelp.replaceWithRefreshLayout(context, new RemoteViews(context.getPackageName(), R.layout.new_widget4x1_type1), R.id.widget_4x1_t1_weather_refresh_ll);
                        break;
                    default:
                        break;
                }
                if (updateViews != null) {
                    appWidgetManager.updateAppWidget(id, updateViews);
                }
            }
        }

        @Override
        protected RemoteViews createViews(Context context, int restoreStatus, Weather weather, int appWidgetId) {
            return null;
        }

        @Override
        protected RemoteViews createWeatherViews(Context context, int restoreStatus, Weather weather) {
            if (weather == null) {
                return null;
            }
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.new_widget4x1_type1);
            if (remoteViews == null) {
                return null;
            }
            NewWidgetDataGetHelp.showResponseRefresh(context, remoteViews, R.id.widget_4x1_t1_weather_refresh_ll);
            NewWidgetDataGetHelp.setIcon(weather, remoteViews, R.id.widget_4x1_t1_icon_iv);
            NewWidgetDataGetHelp.setLocation(remoteViews, weather, R.id.widget_4x1_t1_local);
            NewWidgetDataGetHelp.setUpdateTime(context, weather, remoteViews, R.id.widget_4x1_t1_weather_updated_time);
            remoteViews.setTextViewText(R.id.widget_4x1_t1_weather_info_tv, weather.getCurrent().getWeatherText());
            // Tapping the location text sends the broadcast that dispatchType1Receive turns into
            // mode 1.
            NewWidgetDataGetHelp.setBroadcastClick(context, "android.intent.action.NEXT_CITY_4x1_TYPE1_UPDATE", remoteViews, R.id.widget_4x1_t1_local);
            Resources res = context.getResources();
            // The three forecast slots resolve their view ids by name at run time. For example, i
            // = 1 looks up widget_4x2_t1_week_tv_day1, widget_4x2_t1_iv_day1 and
            // widget_4x2_t1_weather_tv_day1, and getIdentifier returns 0 for a name it cannot
            // find. The forecast must hold at least three days, or get(i) throws.
            for (int i = 0; i < 3; i++) {
                final String dayTvId = "widget_4x2_t1_week_tv_day" + i;
                final String ivId = "widget_4x2_t1_iv_day" + i;
                final String weatherTvId = "widget_4x2_t1_weather_tv_day" + i;
                final int dayTvResId = res.getIdentifier(dayTvId, "id", context.getPackageName());
                final int ivResId = res.getIdentifier(ivId, "id", context.getPackageName());
                final int weatherTvResId = res.getIdentifier(weatherTvId, "id", context.getPackageName());
                final DaysForecast.Day day = weather.getDaysForecast().getDays().get(i);
                // Slot 0 shows the localized "today" label instead of a weekday; later slots show
                // the localized weekday from the forecast.
                remoteViews.setTextViewText(dayTvResId, i == 0 ? res.getString(R.string.label_today) : CommonUtils.localizeWeekday(context, day.getWeek()));
                String weatherTmp;
                if (NewWidgetDataGetHelp.isFahrenheit(context)) {
                    // Both branches build the text in the form low°- high°, with the low first.
                    weatherTmp = CommonUtils.removeDecimal(day.getLow()) + "°"
                            + "- " + CommonUtils.removeDecimal(day.getHigh()) + "°";
                } else {
                    weatherTmp = CommonUtils.toFahrenheit(day.getLow())
                            + "°- " + CommonUtils.toFahrenheit(day.getHigh()) + "°";
                }
                remoteViews.setTextViewText(weatherTvResId, weatherTmp);
                remoteViews.setImageViewResource(ivResId, IconBackgroundUtil.getForecastIcon(day.getIcon()));
            }
            // Hook buttons.
            {
                // setPackage keeps the refresh broadcast inside this app. dispatchType1Receive
                // turns it into mode 2 when a network is available.
                final String action = "android.intent.action.4x1WIDGET_REFRESH";
                Intent clickIntent = new Intent(action);
                clickIntent.setPackage(context.getPackageName());
                PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, 0);
                remoteViews.setOnClickPendingIntent(R.id.widget_4x1_t1_weather_refresh_ll, clickPendingIntent);
            }
            {
                // Opens the main screen on this city's key. Request code 1 differs from the codes
                // used for type2 (2) and type3 (4). PendingIntents that differ only in extras are
                // matched as the same one, so separate codes stop FLAG_UPDATE_CURRENT in one style
                // from overwriting another style's extras.
                Intent widgetClickIntent = MainActivity.getLaunchIntent(context);
                widgetClickIntent.putExtra("newCityKey", weather.getCity().getLocationKey());
                widgetClickIntent.putExtra("needBackToMainScreenFromTctWidget", true);
                widgetClickIntent.putExtra("enterFromWeatherWidget", true);
                widgetClickIntent.putExtra("faeFromTimeWidget",true);
                widgetClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent widgetClickPendingIntent = PendingIntent.getActivity(context, 1, widgetClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.widget_4x1_whole_layout, widgetClickPendingIntent);
            }
            // Needed on every data draw: it shows the whole data layout and hides the no-data
            // view.
            showWholeLayout(remoteViews);
            return remoteViews;
        }
    }

    private void showWholeLayout(RemoteViews remoteViews) {
        remoteViews.setInt(R.id.widget_4x1_whole_layout, "setVisibility", View.VISIBLE);
        remoteViews.setInt(R.id.weather_4x1_t1_no_date, "setVisibility", View.GONE);
    }

    /**
     * Type2 task. Besides repainting, it keeps the current icon code and day flag so that
     * onPostExecute can send the animation broadcast.
     */
    private class TctWidgetUpdateAsyncTask extends WidgetUpdateAsyncTask {
        /**
         * Filled in onWidgetUpdate only when the query returns weather. Otherwise they keep their
         * defaults for a new task, 0 and null, and those values go into the broadcast.
         */
        private int isDaytime;
        private String iconCode;
        /**
         * Messages with what 1 reach an empty case, so the sendEmptyMessage call in createViews
         * changes nothing visible.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:

                        break;
                }
            }

        };
        /**
         * Kept because sendAnimationBroadcast gets no Context argument but must read default
         * preferences.
         */
        private Context context5;

        @Override
        protected void onPostExecute(Void result) {
            sendAnimationBroadcast(result);
        }

        public TctWidgetUpdateAsyncTask(Context context, int mode) {
            super(context, mode);
            context5 = context;
        }

        @Override
        protected void onWidgetUpdate(Context context, int mode) {
            switch (mode) {
                case 0:
                case 1:
                case 2:
                case 3:
                    Weather weatherStatus = queryWeather2(context, lastCityKey, lastCityMode, mode);
                    if (weatherStatus != null) {
                        Current current = weatherStatus.getCurrent();
                        iconCode = current.getWeatherIcon();
                        isDaytime = current.getIsDayTime();
                    }
                    if (2 != restoreStatus) {
                        pushWeatherUpdate(context, mode, weatherStatus);
                    }
                    break;
            }
        }

        @Override
        protected void saveLocation(String key, int mode) {
            lastCityKey = key;
            lastCityMode = mode;
        }

        @Override
        protected void pushWeatherUpdate(Context context, int mode, Weather weather) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                    WeatherTctWidget.class));
            for (int id : ids) {
                String widgetType = getWidgetType(context, id);
                if (!widgetType.equals("widget_4x1_type2")) {
                    continue;
                }
                RemoteViews updateViews = null;
                switch (mode) {
                    case 0:
                    case 1:
                        updateViews = createViews(context, restoreStatus, weather, id);
                        break;
                    case 2:
                        updateViews = buildRefreshViews(context);
                        break;
                    case 3:
                        updateViews = createViews(context, restoreStatus, weather, id);
                        break;
                    default:
                        break;
                }
                if (updateViews != null) {
                    appWidgetManager.updateAppWidget(id, updateViews);
                }
            }
        }

        @Override
        protected RemoteViews createViews(Context context, int status, Weather weather, int appWidgetId) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_tct_widget_layout);
            handler.sendEmptyMessage(1);
            boolean isDataTimeFormat = CustomizeUtils.getIsdmBoolean(context, "def_weather_system_time_format");
            String format1 = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
            CharSequence mDateFormate1 = format1;
            // The system DATE_FORMAT is used only when the def_weather_system_time_format flag is
            // on and the setting is non-empty. Otherwise the pattern is "dd.MM.yyyy" when
            // usesAlruTimeFormat holds, else the locale's best pattern for "d MMMM", which for US
            // English is "MMMM d". When the system pattern is used, usesAlruTimeFormat passes it
            // through maskNonAlpha first.
            if (!isDataTimeFormat || format1 == null || format1.equals("")) {
                if (CustomizeUtils.usesAlruTimeFormat(context)) {
                    mDateFormate1 = "dd.MM.yyyy";
                } else {
                    mDateFormate1 = DateFormat.getBestDateTimePattern(Locale.getDefault(), "d MMMM");
                }
            } else {
                if (CustomizeUtils.usesAlruTimeFormat(context)) {
                    mDateFormate1 = CommonUtils.maskNonAlpha(format1);
                }
            }
            if (status == 1) {
                if (weather == null) {
                    return null;
                }
                // Ids in the blue list get bg_widget_weather_41_common; all others get
                // bg_widget_small.
                ArrayList<Integer> blueIdList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_blue_list");
                if (blueIdList.contains(appWidgetId)) {
                    remoteViews.setImageViewResource(R.id.widget_bg, R.drawable.bg_widget_weather_41_common);
                } else {
                    remoteViews.setImageViewResource(R.id.widget_bg, R.drawable.bg_widget_small);
                }
                remoteViews.setInt(R.id.tct_widget_weather_info, "setVisibility", View.VISIBLE);
                remoteViews.setInt(R.id.tct_widget_no_city, "setVisibility", View.GONE);
                SharedPreferences p = context.getSharedPreferences("weather", 0);
                String defunit = CustomizeUtils.stripQuotes(CustomizeUtils.getIsdmString(context, "def_weather_unit_name"));
                // The default of the "unit" preference depends on the configured unit name. If it
                // is "isUnitF" and nothing is stored, isF is false; for any other name it is true.
                boolean isF = "isUnitF".equals(defunit) ? p.getBoolean("unit", false) : p.getBoolean("unit", true);

                City c = weather.getCity();
                remoteViews.setTextViewText(R.id.tct_widget_city_name, c.getCityName());
                String currTemp = weather.getCurrent().getTemperature();
                if (isF) {
                    remoteViews.setTextViewText(R.id.tct_widget_temp, CommonUtils.removeDecimal(currTemp) + "°");
                } else {
                    remoteViews.setTextViewText(R.id.tct_widget_temp, CommonUtils.toFahrenheit(currTemp) + "°");
                }
                // The update time must be a numeric string, or parseLong throws
                // NumberFormatException. new Date below reads it as milliseconds since the epoch.
                long updateTime = Long.parseLong(c.getUpdateTime());
                String time = CustomizeUtils.getTimeAgoString(context, updateTime);

                remoteViews.setTextViewText(R.id.tct_widget_refresh_time, time);

                String str_Format = CommonUtils.is12HourFormat(context) ? "HH:mm" : "hh:mm:a";
                // The date pattern and the time pattern are joined with a space. For example,
                // "dd.MM.yyyy" and "HH:mm" give "dd.MM.yyyy HH:mm", and the final text is the
                // updated label, a space, then the formatted time.
                str_Format = mDateFormate1.toString() + " " + str_Format;
                SimpleDateFormat formatter = new SimpleDateFormat(str_Format);
                remoteViews.setTextViewText(R.id.tct_widget_refresh_time, context.getResources().getString(R.string.updated) + " " + formatter.format(new Date(updateTime)));

                remoteViews.setImageViewResource(R.id.tct_widget_ic_weather, IconBackgroundUtil.getForecastIcon(weather.getCurrent().getWeatherIcon()));

                RemoteViews remoteViews1 = new RemoteViews(context.getPackageName(), R.layout.tct_widget_response_refresh);
                // removeAllViews before addView keeps the refresh container to the single
                // tct_widget_response_refresh child.
                remoteViews.removeAllViews(R.id.tct_widget_refresh_layout);
                remoteViews.addView(R.id.tct_widget_refresh_layout, remoteViews1);
                {
                    // Tapping the city name sends the broadcast that dispatchTctReceive turns into
                    // mode 1. Its request code 0 matches the refresh broadcast's, but the actions
                    // differ, so the two PendingIntents stay separate.
                    final String action = "com.norroro.weather.action.NEXT_CITY_TCTWIDGET_UPDATE";
                    Intent clickIntent = new Intent(action);
                    clickIntent.setPackage(context.getPackageName());
                    PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, 0);
                    remoteViews.setOnClickPendingIntent(R.id.tct_widget_city_name, clickPendingIntent);
                }
                {
                    // Request code 2 keeps this launch PendingIntent apart from type1's (1) and
                    // type3's (4). The same intent is attached to the icon, the info area, the
                    // refresh time, the temperature and the whole layout.
                    Intent widgetClickIntent = MainActivity.getLaunchIntent(context);
                    widgetClickIntent.putExtra("newCityKey", weather.getCity().getLocationKey());
                    widgetClickIntent.putExtra("needBackToMainScreenFromTctWidget", true);
                    widgetClickIntent.putExtra("faeFromTctWidget", true);
                    widgetClickIntent.putExtra("enterFromWeatherWidget", true);
                    widgetClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PendingIntent widgetClickPendingIntent = PendingIntent.getActivity(context, 2, widgetClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    remoteViews.setOnClickPendingIntent(R.id.tct_widget_ic_weather, widgetClickPendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.tct_widget_weather_info, widgetClickPendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.tct_widget_refresh_time, widgetClickPendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.tct_widget_temp, widgetClickPendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.tct_widget_main_layout, widgetClickPendingIntent);
                }
                // Hook buttons.
                {
                    // The refresh tap sends TCTWIDGET_REFRESH, which dispatchTctReceive turns into
                    // mode 2 only when a network is available.
                    final String action = "com.norroro.weather.action.TCTWIDGET_REFRESH";
                    Intent clickIntent = new Intent(action);
                    clickIntent.setPackage(context.getPackageName());
                    PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, 0);
                    remoteViews.setOnClickPendingIntent(R.id.tct_widget_refresh_layout, clickPendingIntent);
                }

            } else {
                // No-city state: the data group is hidden, and both the add-location text and the
                // add-city icon open the main screen, without the city extras.
                remoteViews.setInt(R.id.tct_widget_weather_info, "setVisibility", View.GONE);
                remoteViews.setInt(R.id.tct_widget_no_city, "setVisibility", View.VISIBLE);
                Intent widgetClickIntent = MainActivity.getLaunchIntent(context);
                widgetClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent widgetClickPendingIntent = PendingIntent.getActivity(context, 0, widgetClickIntent, 0);
                remoteViews.setOnClickPendingIntent(R.id.tct_weather_add_location_tv, widgetClickPendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.tct_widget_ic_add_city, widgetClickPendingIntent);
            }
            // contains tests the whole language-country string, lower-cased after the dash. For
            // example, language "en" with country "ID" gives "en-id" and matches, and so does any
            // language code containing "id".
            String langcode = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry().toLowerCase();
            remoteViews.setCharSequence(R.id.widget_date, "setFormat12Hour", mDateFormate1);
            remoteViews.setCharSequence(R.id.widget_date, "setFormat24Hour", mDateFormate1);
            remoteViews.setCharSequence(R.id.tct_widget_date, "setFormat12Hour", mDateFormate1);
            remoteViews.setCharSequence(R.id.tct_widget_date, "setFormat24Hour", mDateFormate1);
            if (langcode.contains("id")) {
                remoteViews.setCharSequence(R.id.tct_widget_time, "setFormat24Hour", "kk.mm");
                int tct_widget_am_size = (int) context.getResources().getDimension(R.dimen.tct_widget_am_size_tct);
                remoteViews.setCharSequence(R.id.tct_widget_time, "setFormat12Hour", CommonUtils.buildStyledTime("h.mm aa", tct_widget_am_size, context));
            } else {
                int tct_widget_am_size = (int) context.getResources().getDimension(R.dimen.tct_widget_am_size_tct);
                remoteViews.setCharSequence(R.id.tct_widget_time, "setFormat12Hour", CommonUtils.buildStyledTime(null, tct_widget_am_size, context));
            }
            // An implicit activity intent whose action comes from
            // CustomizeUtils.getAlarmIntentAction. Tapping the time area opens it.
            Intent intentClock = new Intent();
            intentClock.setAction(CustomizeUtils.getAlarmIntentAction());
            remoteViews.setOnClickPendingIntent(R.id.tct_widget_time_layout, PendingIntent.getActivity(context, 0, intentClock, 0));
            return remoteViews;
        }

        @Override
        protected RemoteViews createWeatherViews(Context context, int status, Weather weather) {
            return null;
        }

        /**
         * Mode 2 view: a fresh type2 layout whose refresh container holds
         * tct_widget_refresh_layout. No weather, date or click is set, so the widget shows the
         * layout defaults until the next mode 0, 1 or 3 push.
         */
        public RemoteViews buildRefreshViews(Context context) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_tct_widget_layout);
            RemoteViews remoteViews1 = new RemoteViews(context.getPackageName(), R.layout.tct_widget_refresh_layout);
            remoteViews.removeAllViews(R.id.tct_widget_refresh_layout);
            remoteViews.addView(R.id.tct_widget_refresh_layout, remoteViews1);
            return remoteViews;
        }

        /**
         * Sends START_ANIMATION with the captured icon code and day flag only when a
         * WEATHER_BROADCAST set the pending flag and the settings_widget_animation preference
         * (default false) is on. Both paths clear the flag, so a later task that finishes without
         * a new WEATHER_BROADCAST sends nothing.
         */
        protected void sendAnimationBroadcast(Void result) {
            if (!weatherBroadcastPending || !PreferenceManager.getDefaultSharedPreferences(context5).getBoolean("settings_widget_animation", false)) {
                weatherBroadcastPending = false;
                super.onPostExecute(result);
                return;
            }

            Intent updateIntent = new Intent("com.norroro.weather.START_ANIMATION");
            updateIntent.putExtra("icon", iconCode);
            updateIntent.putExtra("isdaytime", isDaytime);
            WeatherApplication.getInstance().sendAppBroadcast(updateIntent);

            weatherBroadcastPending = false;

            super.onPostExecute(result);
        }
    }

    /**
     * Type3 task. It draws the compact layout and tints text and icons white or near-black
     * depending on CustomizeUtils.isWallpaperDark.
     */
    private class LittleWidgetUpdateAsyncTask extends WidgetUpdateAsyncTask {
        public LittleWidgetUpdateAsyncTask(Context context, int mode) {
            super(context, mode);
        }

        @Override
        protected void onWidgetUpdate(Context context, int mode) {
            Log.d("", "executeOperate: ");
            switch (mode) {
                case 0:
                case 1:
                case 3:
                    Weather weather = queryWeather2(context, lastCityKey, lastCityMode, mode);
                    if (weather != null && 2 != restoreStatus) {
                        pushWeatherUpdate(context, mode, weather);
                    }
                    break;
            }
        }

        @Override
        protected void saveLocation(String key, int mode) {
            lastCityKey = key;
            lastCityMode = mode;
        }

        @Override
        protected void pushWeatherUpdate(Context context, int mode, Weather weather) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                    WeatherTctWidget.class));
            for (int id : ids) {
                String widgetType = getWidgetType(context, id);
                if (!widgetType.equals("widget_4x1_type3")) {
                    continue;
                }
                RemoteViews updateViews = null;
                switch (mode) {
                    case 0:
                    case 1:
                        updateViews = createViews(context, restoreStatus, weather, id);
                        break;
                    default:
                        break;
                }
                if (updateViews != null) {
                    appWidgetManager.updateAppWidget(id, updateViews);
                }
            }

        }

        @Override
        protected RemoteViews createViews(Context context, int status, Weather weather, int appWidgetId) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_weather_little_layout);
            final String TAG = "Weather";

            handler.sendEmptyMessage(1);
            // True picks white text and icons, false picks black at alpha 0xDD. The value is
            // passed to setTextColors and getIconResource.
            boolean skinSwitch = CustomizeUtils.isWallpaperDark(context);

            if (1 == status) {
                // Restore weather data  success,
                //update weather data now.
                if (weather == null) {
                    LogUtils.logError(TAG, "WeatherWidget updateRemoteViews() has an error because of weather is null.");
                    return null;
                }
                ArrayList<Integer> blueIdList = NewWidgetGsonHelper.loadIds(context, "widget_4x1_blue_list");
                if (blueIdList.contains(appWidgetId)) {
                    remoteViews.setImageViewResource(R.id.widget_bg, R.drawable.bg_widget_weather_41_common);
                } else {
                    remoteViews.setImageViewResource(R.id.widget_bg, R.drawable.bg_widget_small);
                }

                SharedPreferences p = context.getSharedPreferences("weather", 0);
                String defunit = CustomizeUtils.stripQuotes(CustomizeUtils.getIsdmString(context, "def_weather_unit_name"));
                // Same unit rule as type2: the stored "unit" value wins, and its default follows
                // whether the configured unit name is "isUnitF".
                boolean isF = "isUnitF".equals(defunit) ? p.getBoolean("unit", false) : p.getBoolean("unit", true);

                // Visibility and colors are set for status 1 before any text, so a fresh layout
                // never shows the placeholder icons together with data.
                setVisibilityGroup(remoteViews, 1);
                setTextColors(remoteViews, 1, skinSwitch);
                remoteViews.setImageViewResource(R.id.little_widget_iv_icon, getIconResource(weather.getCurrent().getWeatherIcon(), skinSwitch));

                setSingleLineText(remoteViews, R.id.little_widget_tv_city);
                remoteViews.setTextViewText(R.id.little_widget_tv_city, formatCityName(weather.getCity().getCityName()));

                setSingleLineText(remoteViews, R.id.little_widget_tv_desc);
                remoteViews.setTextViewText(R.id.little_widget_tv_desc, formatCityName(weather.getCurrent().getWeatherText()));
                if (isF) {
                    remoteViews.setTextViewText(R.id.little_widget_tv_temp, CommonUtils.removeDecimal(weather.getCurrent().getTemperature()) + "°");
                } else {
                    remoteViews.setTextViewText(R.id.little_widget_tv_temp, CommonUtils.toFahrenheit(weather.getCurrent().getTemperature()) + "°");
                }

                Intent widgetClickIntent = MainActivity.getLaunchIntent(context);
                widgetClickIntent.putExtra("newCityKey", weather.getCity().getLocationKey());
                widgetClickIntent.putExtra("needBackToMainScreenFromTctWidget", true);
                widgetClickIntent.putExtra("enterFromWeatherWidget", true);
                widgetClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 4 keeps this launch PendingIntent apart from type1's (1) and
                // type2's (2) under FLAG_UPDATE_CURRENT.
                PendingIntent widgetClickPendingIntent = PendingIntent.getActivity(context, 4, widgetClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                remoteViews.setOnClickPendingIntent(R.id.little_widget_ll_weather_info, widgetClickPendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.little_widget_fl_temp, widgetClickPendingIntent);

                // Tapping the detail area sends the broadcast that dispatchLittleReceive turns
                // into mode 1.
                Intent clickIntent = new Intent("com.norroro.weather.action.NEXT_CITY_LITTLEWIDGET_UPDATE");
                clickIntent.setPackage(context.getPackageName());
                PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, 0);

                remoteViews.setOnClickPendingIntent(R.id.little_widget_ll_weather_detail, clickPendingIntent);

            } else {
                // Cannot restore weather data,
                //we leave data blank and link to the main or permission screen.
                setVisibilityGroup(remoteViews, 0);
                setTextColors(remoteViews, 0, skinSwitch);
                remoteViews.setImageViewResource(R.id.little_widget_iv_icon, getIconResource(null, skinSwitch));
                CustomizeUtils.isMiddleManAvailable(context);
                // All three must hold: fine location granted, coarse location granted and
                // canAccessImsi true. Then both click areas open the main screen; if any check
                // fails, both open PermissionActivity.
                boolean isAllowUseLocate = (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        && CustomizeUtils.canAccessImsi(context);
                if (isAllowUseLocate) {
                    Intent widgetClickIntent = MainActivity.getLaunchIntent(context);
                    widgetClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PendingIntent widgetClickPendingIntent = PendingIntent.getActivity(context, 0, widgetClickIntent, 0);
                    remoteViews.setOnClickPendingIntent(R.id.little_widget_ll_weather_detail, widgetClickPendingIntent);
                    Intent multiPernissionIntent = MainActivity.getLaunchIntent(context);
                    multiPernissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    remoteViews.setOnClickPendingIntent(R.id.little_widget_ll_weather_info, PendingIntent.getActivity(context, 0, multiPernissionIntent, 0));
                } else {
                    Intent permissionIntent = new Intent(context, PermissionActivity.class);
                    permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    remoteViews.setOnClickPendingIntent(R.id.little_widget_ll_weather_detail, PendingIntent.getActivity(context, 0, permissionIntent, 0));
                    Intent multiPernissionIntent = new Intent(context, PermissionActivity.class);
                    multiPernissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    remoteViews.setOnClickPendingIntent(R.id.little_widget_ll_weather_info, PendingIntent.getActivity(context, 0, multiPernissionIntent, 0));
                }

            }

            String langcode = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry().toLowerCase();
            LogUtils.logInfo(TAG, "WeatherWidget updateRemoteViews().langcode : %s", langcode);
            // Same date-pattern rules as in TctWidgetUpdateAsyncTask.createViews, applied here to
            // the type3 date clocks.
            boolean isDataTimeFormatd = CustomizeUtils.getIsdmBoolean(context, "def_weather_system_time_format");
            String format1 = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
            CharSequence mDateFormate2 = format1;
            if (!isDataTimeFormatd || format1 == null || format1.equals("")) {
                if (CustomizeUtils.usesAlruTimeFormat(context)) {
                    mDateFormate2 = "dd.MM.yyyy";
                } else {
                    mDateFormate2 = DateFormat.getBestDateTimePattern(Locale.getDefault(), "d MMMM");
                }
            } else {
                if (CustomizeUtils.usesAlruTimeFormat(context)) {
                    mDateFormate2 = CommonUtils.maskNonAlpha(format1);
                }
            }
            remoteViews.setCharSequence(R.id.widget_date, "setFormat12Hour", mDateFormate2);
            remoteViews.setCharSequence(R.id.widget_date, "setFormat24Hour", mDateFormate2);

            remoteViews.setCharSequence(R.id.little_widget_tc_date, "setFormat12Hour", mDateFormate2);
            remoteViews.setCharSequence(R.id.little_widget_tc_date, "setFormat24Hour", mDateFormate2);
            // The same language-country contains test as type2, with the little-layout AM/PM size
            // dimension.
            if (langcode.contains("id")) {
                remoteViews.setCharSequence(R.id.little_widget_tc_time, "setFormat24Hour", "kk.mm");
                int tct_widget_am_size = (int) context.getResources().getDimension(R.dimen.tct_widget_am_size_little);
                remoteViews.setCharSequence(R.id.little_widget_tc_time, "setFormat12Hour", CommonUtils.buildStyledTime("h.mm aa", tct_widget_am_size, context));
            } else {
                int tct_widget_am_size = (int) context.getResources().getDimension(R.dimen.tct_widget_am_size_little);
                remoteViews.setCharSequence(R.id.little_widget_tc_time, "setFormat12Hour", CommonUtils.buildStyledTime(null, tct_widget_am_size, context));
            }

            // Both the time and the date clocks open the alarm-action activity through the same
            // PendingIntent.
            Intent intentClick = new Intent();
            intentClick.setAction(CustomizeUtils.getAlarmIntentAction());
            PendingIntent intentSelectClock = PendingIntent.getActivity(context, 0, intentClick, 0);
            remoteViews.setOnClickPendingIntent(R.id.little_widget_tc_time, intentSelectClock);
            remoteViews.setOnClickPendingIntent(R.id.little_widget_tc_date, intentSelectClock);

            return remoteViews;
        }

        /**
         * Status 0 colors the clock, the date and the placeholder icons; status 1 colors the
         * weather texts and the clock. 0xFFFFFFFF is opaque white, and 0xDD000000 is black at
         * alpha 0xDD = 221 of 255, about 87%. The matching setImageAlpha 0xDD gives black icons
         * the same opacity, while white icons get no alpha call.
         */
        public void setTextColors(RemoteViews remoteViews, int preStatus, boolean isAtheme) {
            switch (preStatus) {
                case 0:
                    if (isAtheme) {
                        remoteViews.setInt(R.id.little_widget_tc_time, "setTextColor", 0xFFFFFFFF);
                        remoteViews.setInt(R.id.little_widget_tc_date, "setTextColor", 0xFFFFFFFF);
                        remoteViews.setImageViewResource(R.id.little_widget_iv_unknown, R.drawable.ic_thin_white_unknown);
                        remoteViews.setImageViewResource(R.id.little_widget_iv_add, R.drawable.ic_thin_white_add);
                    } else {
                        remoteViews.setInt(R.id.little_widget_tc_time, "setTextColor", 0xDD000000);
                        remoteViews.setInt(R.id.little_widget_tc_date, "setTextColor", 0xDD000000);
                        remoteViews.setImageViewResource(R.id.little_widget_iv_unknown, R.drawable.ic_thin_black_unknown);
                        remoteViews.setImageViewResource(R.id.little_widget_iv_add, R.drawable.ic_thin_black_add);
                        remoteViews.setInt(R.id.little_widget_iv_add, "setImageAlpha", 0xDD);
                        remoteViews.setInt(R.id.little_widget_iv_unknown, "setImageAlpha", 0xDD);
                    }
                    break;
                case 1:
                    if (isAtheme) {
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
                        remoteViews.setInt(R.id.little_widget_iv_icon, "setImageAlpha", 0xDD);
                    }
                    break;
            }
        }

        /**
         * State 0 clears the description text but leaves it visible, hides the icon, temperature
         * and city, and shows the unknown and add placeholders. State 1 shows the weather group
         * and hides both placeholders. Any other value changes nothing.
         */
        private void setVisibilityGroup(RemoteViews updateViews, int validLocation) {
            switch (validLocation) {
                case 0:
                    updateViews.setTextViewText(R.id.little_widget_tv_desc, "");
                    updateViews.setInt(R.id.little_widget_fl_icon, "setVisibility", View.GONE);
                    updateViews.setInt(R.id.little_widget_fl_temp, "setVisibility", View.GONE);
                    updateViews.setInt(R.id.little_widget_tv_city, "setVisibility", View.GONE);
                    updateViews.setInt(R.id.little_widget_iv_unknown, "setVisibility", View.VISIBLE);
                    updateViews.setInt(R.id.little_widget_iv_add, "setVisibility", View.VISIBLE);
                    break;
                case 1:
                    updateViews.setInt(R.id.little_widget_tv_desc, "setVisibility", View.VISIBLE);
                    updateViews.setInt(R.id.little_widget_fl_icon, "setVisibility", View.VISIBLE);
                    updateViews.setInt(R.id.little_widget_fl_temp, "setVisibility", View.VISIBLE);
                    updateViews.setInt(R.id.little_widget_tv_city, "setVisibility", View.VISIBLE);
                    updateViews.setInt(R.id.little_widget_iv_unknown, "setVisibility", View.GONE);
                    updateViews.setInt(R.id.little_widget_iv_add, "setVisibility", View.GONE);
                    break;
            }
        }

        /**
         * A null code gives the theme's unknown icon. Otherwise the code is mapped to the white or
         * black icon set by IconBackgroundUtil.
         */
        private int getIconResource(String iconCode, boolean isAtheme) {
            final int iconResoureId;
            if (iconCode == null) {
                if (isAtheme)
                    iconResoureId = R.drawable.ic_thin_white_unknown;
                else
                    iconResoureId = R.drawable.ic_thin_black_unknown;
            } else {
                if (isAtheme)
                    iconResoureId = IconBackgroundUtil.getWhiteIcon(iconCode);
                else
                    iconResoureId = IconBackgroundUtil.getBlackIcon(iconCode);
            }
            return iconResoureId;
        }

        /**
         * Russian text stays on one line. Every other language turns single-line off and allows
         * two lines.
         */
        private void setSingleLineText(RemoteViews updateViews, int resourceId) {
            String lang = Locale.getDefault().getLanguage();
            if ("ru".equals(lang)) {
                updateViews.setBoolean(resourceId, "setSingleLine", true);
            } else {
                updateViews.setBoolean(resourceId, "setSingleLine", false);
                updateViews.setInt(resourceId, "setLines", 2);
            }
        }

        /**
         * Null stays null. Outside Russian the text is upper-cased with the default locale, so
         * "Paris" becomes "PARIS". It is also applied to the weather description.
         */
        private String formatCityName(String description) {
            if (description == null) {
                return null;
            } else {
                String cityName = description;
                String lang = Locale.getDefault().getLanguage();
                if (!"ru".equals(lang)) {
                    cityName = cityName.toUpperCase();
                }
                return cityName;
            }
        }

        @Override
        protected RemoteViews createWeatherViews(Context context, int status, Weather weather) {
            return null;
        }

        /**
         * As in the type2 task, messages with what 1 reach an empty case, so the call in
         * createViews has no visible effect.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:

                        break;
                }
            }

        };
    }
}
