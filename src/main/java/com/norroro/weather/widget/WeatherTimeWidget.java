/*
 * Runs one home-screen widget provider in which each widget id shows one of three 4x2 styles. The
 * style is chosen by the id's membership in three id lists that NewWidgetGsonHelper stores, and a
 * fourth list marks ids drawn on the alternate background. onReceive passes each broadcast to the
 * handler of every style that has at least one stored id. Each handler maps the action to an
 * update status and starts that style's async task. The task queries weather for the shared static
 * selectedCity and selectedCityIndex, then walks every provider id and redraws only the ids whose
 * stored type matches its style. The style switchers move ids between the lists and push a bare
 * layout at once, which the next task run fills with data.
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
 * Receives every broadcast for this provider and drives three task classes, one per style. The
 * type 1 task builds views in createWeatherViews, and the time and mini tasks build them in
 * createViews. The inner task classes read the outer fields selectedCity, selectedCityIndex and
 * weatherBroadcastPending, and call getWidgetType and buildRefreshViews on the enclosing instance.
 */
public class WeatherTimeWidget extends AppWidgetProvider {

    // update status passed to the tasks: 0 update, 1 next city, 2 refresh, 3 time update
    private TimeWidgetUpdateAsyncTask timeWidgetTask = null;
    /**
     * Holds the latest mini task. Unlike startTimeWidgetUpdate, startMiniWidgetUpdate replaces it
     * without cancelling the previous one, so two mini tasks can run at the same time.
     */
    private MiniWidgetUpdateAsyncTask miniWidgetTask = null;
    /**
     * Set when a WEATHER_BROADCAST reaches handle4x2Intent or handleMiniWidgetIntent. It is read
     * and then reset to false in MiniWidgetUpdateAsyncTask.onUpdateFinished, where it decides
     * whether the START_ANIMATION broadcast is sent. handleTimeWidgetIntent never sets it.
     */
    private boolean weatherBroadcastPending = false;

    public static String widgetTypeOf4x2Uri = null;
    /**
     * These are static, so all three task kinds share one city cursor. Each task passes both
     * values to queryWeather2, and each saveLocation override writes them back. A "next city" step
     * started from one style therefore changes the city that the other styles query next.
     */
    public static String selectedCity = null;
    public static int selectedCityIndex = 0;

    /**
     * Pushes the type 1 layout with no data bound, whatever style the id is stored under. A later
     * task run replaces it with the proper layout and data.
     */
    static void showDefaultLayout(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new4x2_weather_widget);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * For ACTION_APPWIDGET_UPDATE, super.onReceive calls this method first, and then the style
     * handlers in onReceive match the same action and start their data tasks. For that reason this
     * method only resets each listed id to the bare layout.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every id in the array is reset, so for a moment a type 2 or type 3 widget shows the type
        // 1 layout until its own task pushes.
        for (int appWidgetId : appWidgetIds) {
            showDefaultLayout(context, appWidgetManager, appWidgetId);
        }

    }

    /**
     * Holds the latest type 1 task. start4x2Update overwrites it without cancelling the previous
     * one.
     */
    private New4x2WidgetAsyncTask updateTask4x2;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Running the framework dispatch first lets onDeleted prune the stored lists before they
        // are loaded below, so a deleted id does not keep a style handler active.
        super.onReceive(context, intent);
        // Guards the preference and list reads below. The handlers also rely on a non-null intent
        // for getAction.
        if (intent == null || context == null)
            return;

        // on first run, existing widgets are registered as time widgets
        boolean firstFlag = SharePreferenceUtils.getInstance().getDataBoolean(context, "widget_4x2_is_time_first", true);
        // The flag defaults to true, so the first broadcast ever received adopts all existing
        // provider ids into the type 2 list. After that the flag is false and the migration never
        // runs again.
        if (firstFlag) {
            initTimeWidgetFirstRun(context);
        }

        // The lists are reloaded on every broadcast, so a style change saved by switchWidgetStyle
        // takes effect with the next broadcast. One broadcast can start up to three tasks. For
        // example, ACTION_APPWIDGET_UPDATE with ids in all three lists starts a type 1, a time and
        // a mini task.
        ArrayList<Integer> mNew4x2Type1List = NewWidgetGsonHelper.loadIds(context, "widget_4x2_type1_list");
        ArrayList<Integer> mTimeType2List = NewWidgetGsonHelper.loadIds(context, "widget_4x2_type2_list");
        ArrayList<Integer> mMiniType3List = NewWidgetGsonHelper.loadIds(context, "widget_4x2_type3_list");
        // A list that is null or empty skips its handler entirely, so a style with no placed
        // widgets does no work for any action.
        if (mNew4x2Type1List != null) {
            if (mNew4x2Type1List.size() > 0)
                handle4x2Intent(context, intent);
        }

        if (mTimeType2List != null) {
            if (mTimeType2List.size() > 0)
                handleTimeWidgetIntent(context, intent);
        }
        if (mMiniType3List != null) {
            if (mMiniType3List.size() > 0)
                handleMiniWidgetIntent(context, intent);
        }

    }

    /**
     * Registers every current provider id under type 2. The contains check is made against the
     * type 2 list as it was loaded before the loop. An id already stored under type 1 or type 3 is
     * still added to type 2. getWidgetType checks type 1 before type 2, so such an id keeps
     * resolving to type 1.
     */
    private void initTimeWidgetFirstRun(Context aContext) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(aContext);
        // getAppWidgetIds returns the ids of every placed instance of this provider, whatever
        // style it shows.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(aContext, WeatherTimeWidget.class));

        ArrayList<Integer> mTimeType2List = NewWidgetGsonHelper.loadIds(aContext, "widget_4x2_type2_list");
        for (int appWidgetId : appWidgetIds) {
            if (!mTimeType2List.contains(appWidgetId)) {
                NewWidgetGsonHelper.addWidgetId(aContext, "widget_4x2_type2_list", appWidgetId);
            }
        }
        // Writing false only after the loop means that if the loop throws, the migration is tried
        // again on the next broadcast.
        SharePreferenceUtils.getInstance().putDataBoolean(aContext, "widget_4x2_is_time_first", false);
    }


    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * Removes each deleted id from the three style lists and from the blue list, then saves all
     * four. A later re-placed widget with a new id therefore starts unregistered.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        // remove deleted widget id from storage
        ArrayList<Integer> newList = NewWidgetGsonHelper.loadIds(context, "widget_4x2_type1_list");
        // All four lists are loaded before any filtering. Each is then filtered on its own, so the
        // order of the loops below does not matter.
        ArrayList<Integer> timeType2List = NewWidgetGsonHelper.loadIds(context, "widget_4x2_type2_list");
        ArrayList<Integer> mMiniType3List = NewWidgetGsonHelper.loadIds(context, "widget_4x2_type3_list");
        ArrayList<Integer> blueList = NewWidgetGsonHelper.loadIds(context, "widget_4x2_blue_list");

        // Every deleted id is removed from every style list and from
        // the blue list.
        for (Iterator<Integer> iter = newList.iterator(); iter.hasNext(); ) {
            // Iterator.remove drops the matching element while looping without a
            // ConcurrentModificationException. The Integer from next() is unboxed to match
            // ArrayUtils.contains on the int array.
            if (ArrayUtils.contains(appWidgetIds, iter.next())) {
                iter.remove();
            }
        }
        for (Iterator<Integer> iter = timeType2List.iterator(); iter.hasNext(); ) {
            if (ArrayUtils.contains(appWidgetIds, iter.next())) {
                iter.remove();
            }
        }
        for (Iterator<Integer> iter = mMiniType3List.iterator(); iter.hasNext(); ) {
            if (ArrayUtils.contains(appWidgetIds, iter.next())) {
                iter.remove();
            }
        }
        for (Iterator<Integer> iter = blueList.iterator(); iter.hasNext(); ) {
            if (ArrayUtils.contains(appWidgetIds, iter.next())) {
                iter.remove();
            }
        }

        // All four lists are written back even when no id matched, so an unchanged list is simply
        // saved again.
        NewWidgetGsonHelper.saveIds(context, "widget_4x2_type1_list", newList);
        NewWidgetGsonHelper.saveIds(context, "widget_4x2_type2_list", timeType2List);
        NewWidgetGsonHelper.saveIds(context, "widget_4x2_type3_list", mMiniType3List);
        NewWidgetGsonHelper.saveIds(context, "widget_4x2_blue_list", blueList);
    }


    /**
     * Returns the type 1 layout with only its refresh slot changed, to show the
     * refresh-in-progress layout. No weather data is bound, so the widget shows this state until a
     * later status 0 or 1 push replaces it.
     */
    public RemoteViews buildRefreshViews(Context aContext) {

        RemoteViews initial = new RemoteViews(aContext.getPackageName(), R.layout.new4x2_weather_widget);
        RemoteViews refresh = new RemoteViews(aContext.getPackageName(), R.layout.tct_widget_refresh_layout);
        // Clearing the slot before addView keeps it to one child, whatever the base layout
        // inflates there.
        initial.removeAllViews(R.id.widget_4x2_t1_refresh_layout);  //for old refresh view
        initial.addView(R.id.widget_4x2_t1_refresh_layout, refresh);
        return initial;
    }

    /**
     * Starts a type 1 task with the given status. Any exception from execute is only printed, so a
     * failed start leaves the widget as it was.
     */
    private void start4x2Update(Context aContext, int aUpdateStatus) {
        updateTask4x2 = new New4x2WidgetAsyncTask(aContext, aUpdateStatus);
        try {
            updateTask4x2.execute((Void[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the previous time task to cancel, interrupting it if it is running, before a new one
     * replaces it. In most cases only the newest status ends up pushed.
     */
    private void startTimeWidgetUpdate(Context aContext, int aUpdateStatus) {
        if (timeWidgetTask != null) {
            timeWidgetTask.cancel(true);
        }
        timeWidgetTask = new TimeWidgetUpdateAsyncTask(aContext, aUpdateStatus);
        try {
            timeWidgetTask.execute((Void[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a mini task with the given status. The start is logged at error level each time, and
     * an exception from execute is only printed.
     */
    private void startMiniWidgetUpdate(Context aContext, int aUpdateStatus) {
        miniWidgetTask = new MiniWidgetUpdateAsyncTask(aContext, aUpdateStatus);
        try {
            miniWidgetTask.execute((Void[]) null);
            Log.e("updateRemoteViews", "miniWidgetUpdateAsyncTask start!!!!!!!!!! ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the id to the chosen style's list after taking it out of the others. isBlue only
     * affects types 2 and 3.
     */
    public static void switchWidgetStyle(Context aContext, SwitchWidgetStyleBroadcastUtil.WidgetSelectType selectedWidget, int widgetId, boolean isBlue) {
        // The blue list is included in the removal, so switching an id to type 1 also clears any
        // earlier blue mark. Without this step an id could sit in two style lists at once, and
        // getWidgetType would resolve it to whichever list it checks first.
        NewWidgetGsonHelper.removeWidgetId(aContext, widgetId, "widget_4x2_type1_list", "widget_4x2_type2_list", "widget_4x2_type3_list", "widget_4x2_blue_list");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(aContext);
        // If selectedWidget matches none of the three branches, no list gains the id and
        // updateViews stays null when it is passed to updateAppWidget.
        RemoteViews updateViews = null;

        if (selectedWidget == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X2_TYPE_1) {
            updateViews = new RemoteViews(aContext.getPackageName(), R.layout.new4x2_weather_widget);
            NewWidgetGsonHelper.addWidgetId(aContext, "widget_4x2_type1_list", widgetId);
        } else if (selectedWidget == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X2_TYPE_2) {
            updateViews = new RemoteViews(aContext.getPackageName(), R.layout.widget_weather_time_layout);
            if (isBlue) {
                NewWidgetGsonHelper.addWidgetId(aContext, "widget_4x2_blue_list", widgetId);
            }

            NewWidgetGsonHelper.addWidgetId(aContext, "widget_4x2_type2_list", widgetId);
        } else if (selectedWidget == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X2_TYPE_3) {
            updateViews = new RemoteViews(aContext.getPackageName(), R.layout.miniapp_widget_acc_layout);
            if (isBlue) {
                NewWidgetGsonHelper.addWidgetId(aContext, "widget_4x2_blue_list", widgetId);
            }

            NewWidgetGsonHelper.addWidgetId(aContext, "widget_4x2_type3_list", widgetId);
        }

        // Only this one id is redrawn, with a layout that carries no data. The next broadcast for
        // its style fills it in.
        appWidgetManager.updateAppWidget(widgetId, updateViews);

    }

    /**
     * Moves every stored id into the chosen style's list and empties the other two. The blue list
     * is left as it is. All provider ids then get the bare layout of the chosen style, including
     * ids that are in no list.
     */
    public static void switchAllWidgetStyles(Context aContext, SwitchWidgetStyleBroadcastUtil.WidgetSelectType selectedWidget) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(aContext);

        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(aContext, WeatherTimeWidget.class));

        RemoteViews updateViews = null;
        ArrayList<Integer> mNewType1List = NewWidgetGsonHelper.loadIds(aContext, "widget_4x2_type1_list");
        ArrayList<Integer> mNewType2List = NewWidgetGsonHelper.loadIds(aContext, "widget_4x2_type2_list");
        ArrayList<Integer> mNewType3List = NewWidgetGsonHelper.loadIds(aContext, "widget_4x2_type3_list");

        if (selectedWidget == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X2_TYPE_1) {
            updateViews = new RemoteViews(aContext.getPackageName(), R.layout.new4x2_weather_widget);
            // For example, with type1=[5], type2=[7] and type3=[9], choosing TYPE_1 gives
            // type1=[5,7,9] and empties the others. addAll does not remove duplicates, so an id
            // that was in two lists appears twice.
            mNewType1List.addAll(mNewType2List);
            mNewType1List.addAll(mNewType3List);
            mNewType2List.clear();
            mNewType3List.clear();

        } else if (selectedWidget == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X2_TYPE_2) {
            updateViews = new RemoteViews(aContext.getPackageName(), R.layout.widget_weather_time_layout);
            mNewType2List.addAll(mNewType1List);
            mNewType2List.addAll(mNewType3List);
            mNewType1List.clear();
            mNewType3List.clear();

        } else if (selectedWidget == SwitchWidgetStyleBroadcastUtil.WidgetSelectType.SWITCH_4X2_TYPE_3) {
            updateViews = new RemoteViews(aContext.getPackageName(), R.layout.miniapp_widget_acc_layout);
            mNewType3List.addAll(mNewType1List);
            mNewType3List.addAll(mNewType2List);
            mNewType1List.clear();
            mNewType2List.clear();

        }
        // All three lists are saved even when selectedWidget matched no branch. In that case they
        // are written back unchanged.
        NewWidgetGsonHelper.saveIds(aContext, "widget_4x2_type1_list", mNewType1List);
        NewWidgetGsonHelper.saveIds(aContext, "widget_4x2_type2_list", mNewType2List);
        NewWidgetGsonHelper.saveIds(aContext, "widget_4x2_type3_list", mNewType3List);
        // If no branch matched, updateViews is still null here for every id.
        for (int appWidgetId : appWidgetIds) {

            appWidgetManager.updateAppWidget(appWidgetId, updateViews);

        }
    }

    // handles broadcasts for the 4x2 type 1 widget
    private void handle4x2Intent(Context aContext, Intent aIntent) {
        Log.d("", "onReceive: ");
        // The action decides the status passed to the type 1 task: 0 redraws, 1 moves to the next
        // city, and 2 shows the refresh state while the service fetches.
        String action = aIntent.getAction();

        // WEATHER_BROADCAST is tested first. Every other action goes through the chain below, and
        // any action not listed there is ignored.
        if (!"com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                    || "com.norroro.weather.action.UPDATE_WIDGET".equals(action)
                    || "com.norroro.weather.DELETE_CITY".equals(action)
                    || Intent.ACTION_WALLPAPER_CHANGED.equals(action)
                    || "com.norroro.weather.UNIT_BROADCAST".equals(action)
                    || "android.intent.action.MINI_WIDGET_CUSTOM_CHANGE".equals(action)
                    || "action.settings.formatchanged".equals(action)) {
                start4x2Update(aContext, 0);
            } else if ("android.intent.action.NEXT_CITY_4x2_TYPE1_UPDATE".equals(action)) {
                // Sent by a tap on the type 1 city label, as wired in createWeatherViews.
                start4x2Update(aContext, 1);
            } else if ("android.intent.action.4x2WIDGET_REFRESH".equals(action)) {
                // Sent by a tap on the type 1 refresh slot. With no network, a toast is shown and
                // the widget is not redrawn.
                if (NetworkStatus.isNetworkAvailable(aContext)) {

                    // Status 2 pushes the refresh layout at once. The data fetch is asked for
                    // separately below through the service intent.
                    start4x2Update(aContext, 2);
                    Intent weatherIntent = new Intent(aContext, UpdateService.class);
                    weatherIntent.setAction("android.intent.action.REFRESH_WIDGET_VIEW");
                    // Starts UpdateService with REFRESH_WIDGET_VIEW through startServiceSafely,
                    // then asks UpdateServiceX to check for a language change.
                    WeatherApplication.getInstance().startServiceSafely(weatherIntent);
                    UpdateServiceX.getInstance().checkLanguageChange();
                } else {
                    // The toast uses the application context from WeatherApplication rather than
                    // the receiver's context.
                    Toast.makeText(WeatherApplication.getInstance().getContext(), WeatherApplication.getInstance().getContext().getResources()
                            .getString(R.string.locate_connect_error), Toast.LENGTH_LONG).show();
                }
            }

        } else {
            // The flag is set for every WEATHER_BROADCAST. The "weather" extra defaults to false,
            // so a broadcast without it sets the flag but starts no update.
            weatherBroadcastPending = true;
            boolean isBroadCastForWeather = false;

            isBroadCastForWeather = aIntent.getBooleanExtra("weather", false);
            if (isBroadCastForWeather) {
                start4x2Update(aContext, 0);
            }
        }
    }

    /**
     * Maps actions for the type 2 time widget to status 0 or 1 only. This style has no refresh or
     * time-update action, so other actions are ignored.
     */
    private void handleTimeWidgetIntent(final Context aContext, Intent aIntent) {
        if (aIntent == null) {
            LogUtils.logError("Weather", "WeatherTimeWidget onReceive() has an error because of intent is null.");
            return;
        }

        String action = aIntent.getAction();
        LogUtils.logInfo("Weather", "WeatherTimeWidget onReceive(). intent : %s", action);

        boolean isBroadCastForWeather = false;
        // ACTION_APPWIDGET_UPDATE takes the final else branch and starts status 0. All other
        // actions go through the inner chain.
        if (!AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            if ("com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
                // A WEATHER_BROADCAST redraws only when its "weather" extra is true. Unlike the
                // other two handlers, this one leaves weatherBroadcastPending unchanged.
                isBroadCastForWeather = aIntent.getBooleanExtra("weather", false);

                LogUtils.logInfo("Weather", "WeatherTimeWidget received WEATHER_BROADCAST. weather : %b", isBroadCastForWeather);
                if (isBroadCastForWeather) {

                    startTimeWidgetUpdate(aContext, 0);

                }
            } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                    || "com.norroro.weather.action.UPDATE_WIDGET".equals(action)
                    || "com.norroro.weather.DELETE_CITY".equals(action)
                    || Intent.ACTION_WALLPAPER_CHANGED.equals(action)
                    || "com.norroro.weather.UNIT_BROADCAST".equals(action)
                    || "android.intent.action.TIME_WIDGET_CUSTOM_CHANGE".equals(action)
                    || "action.settings.formatchanged".equals(action)) {
                startTimeWidgetUpdate(aContext, 0);
            } else if ("com.norroro.weather.action.NEXT_CITY_TIMEWIDGET_UPDATE".equals(action)) {

                // Sent by a tap on the time widget's info area. Status 1 moves to the next city
                // before the push.
                startTimeWidgetUpdate(aContext, 1);
            }
        } else {
            startTimeWidgetUpdate(aContext, 0);
        }
    }

    /**
     * Maps actions for the type 3 mini widget to all four statuses: 0 redraw, 1 next city, 2
     * refresh, and 3 time update.
     */
    private void handleMiniWidgetIntent(final Context aContext, Intent aIntent) {
        if (aIntent == null) {
            LogUtils.logError("Weather", "MiniWeatherWidget onReceive.intent is null");
            return;
        }

        String action = aIntent.getAction();
        LogUtils.logInfo("Weather", "onReceive. intent action : %s", action);

        boolean isBroadCastForWeather = false;
        if (!AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            if ("com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
                // Setting the flag here makes the mini task's onUpdateFinished send the
                // start-animation broadcast, if the animation setting is on.
                weatherBroadcastPending = true;
                isBroadCastForWeather = aIntent.getBooleanExtra("weather", false);
                LogUtils.logInfo("Weather", "WEATHER_BROADCAST : weather : %b", isBroadCastForWeather);
                if (isBroadCastForWeather) {

                    startMiniWidgetUpdate(aContext, 0);
                }
            } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                    || "com.norroro.weather.action.UPDATE_WIDGET".equals(action)
                    || "com.norroro.weather.DELETE_CITY".equals(action)
                    || Intent.ACTION_WALLPAPER_CHANGED.equals(action)
                    || "com.norroro.weather.UNIT_BROADCAST".equals(action)
                    || "android.intent.action.MINI_WIDGET_CUSTOM_CHANGE".equals(action)
                    || "action.settings.formatchanged".equals(action)) {
                startMiniWidgetUpdate(aContext, 0);
            } else if ("com.norroro.weather.action.NEXT_CITY_MINIWIDGET_UPDATE".equals(action)) {
                startMiniWidgetUpdate(aContext, 1);
            } else if ("com.norroro.weather.action.MINIWIDGET_REFRESH".equals(action)) {
                // The same network check as the type 1 refresh: status 2 shows the refresh layout
                // and starts the service, and being offline only shows a toast.
                if (NetworkStatus.isNetworkAvailable(aContext)) {
                    startMiniWidgetUpdate(aContext, 2);

                    Intent weatherIntent = new Intent(aContext, UpdateService.class);
                    weatherIntent.setAction("android.intent.action.REFRESH_WIDGET_VIEW");
                    WeatherApplication.getInstance().startServiceSafely(weatherIntent);
                    UpdateServiceX.getInstance().checkLanguageChange();
                } else {
                    Context appContext = WeatherApplication.getInstance().getContext();
                    Toast.makeText(appContext, WeatherApplication.getInstance().getContext().getResources()
                            .getString(R.string.locate_connect_error), Toast.LENGTH_LONG).show();
                }
            } else if ("com.norroro.weather.action.MINIWIDGET_UPDATE_TIME".equals(action)) {
                // Status 3 takes the same query-and-push path as status 0 in the mini task.
                startMiniWidgetUpdate(aContext, 3);
            }
        } else {
            startMiniWidgetUpdate(aContext, 0);
        }
    }



    /**
     * Looks the id up in the type 1, then type 2, then type 3 list and returns the first match.
     * For example, id 7 stored only under type 2 gives "widget_4x2_type2". It returns "" when any
     * list is null or the id is in none, so every pushWeatherUpdate loop skips that id.
     */
    private String getWidgetType(final Context aContext, int widgetId) {
        final ArrayList<Integer> mNew4x2Type1List = NewWidgetGsonHelper.loadIds(aContext, "widget_4x2_type1_list");
        final ArrayList<Integer> mNew4x2Type2List = NewWidgetGsonHelper.loadIds(aContext, "widget_4x2_type2_list");
        final ArrayList<Integer> mNew4x2Type3List = NewWidgetGsonHelper.loadIds(aContext, "widget_4x2_type3_list");
        if (mNew4x2Type1List != null && mNew4x2Type2List != null && mNew4x2Type3List != null) {
            if (mNew4x2Type1List.contains(widgetId)) {
                return "widget_4x2_type1";
            } else if (mNew4x2Type2List.contains(widgetId)) {
                return "widget_4x2_type2";
            } else if (mNew4x2Type3List.contains(widgetId)) {
                return "widget_4x2_type3";
            }
        }
        return "";
    }

    /**
     * Shows the main type 1 container and hides the no-data view. createWeatherViews calls it
     * last, after binding, so a widget with data never shows the empty state.
     */
    private void setWholeLayoutVisible(RemoteViews initialViews) {
        initialViews.setInt(R.id.widget_4x2_whole_layout, "setVisibility", View.VISIBLE);
        initialViews.setInt(R.id.weather_4x2_t1_no_date, "setVisibility", View.GONE);
    }

    /**
     * Task for the type 1 layout. It draws through createWeatherViews, and its createViews returns
     * null.
     */
    public class New4x2WidgetAsyncTask extends WidgetUpdateAsyncTask {

        public New4x2WidgetAsyncTask(Context aContext, int aUpdateStatus) {
            super(aContext, aUpdateStatus);
        }

        @Override
        protected RemoteViews createViews(Context aContext, int aRestoreType, Weather aWeather, int widgetId) {
            return null;
        }

        @Override
        protected void onWidgetUpdate(Context aContext, int aUpdateStatus) {

            Weather weather;
            switch (aUpdateStatus) {
                case 0: {
                    // queryWeather2 gets the shared static city cursor together with the status,
                    // so status 1 can advance the city before querying.
                    weather = queryWeather2(aContext, selectedCity, selectedCityIndex, aUpdateStatus);
                    if (weather != null && 2 != restoreStatus)
                        pushWeatherUpdate(aContext, aUpdateStatus, weather);
                }
                break;
                case 1: {
                    weather = queryWeather2(aContext, selectedCity, selectedCityIndex, aUpdateStatus);
                    if (weather != null && 2 != restoreStatus) {
                        pushWeatherUpdate(aContext, aUpdateStatus, weather);
                    }

                }

                break;
                case 2: {
                    weather = queryWeather2(aContext, selectedCity, selectedCityIndex, aUpdateStatus);
                    if (weather != null && 2 != restoreStatus) {
                        pushWeatherUpdate(aContext, aUpdateStatus, weather);
                    }

                }
                break;
                case 3: {
                    weather = queryWeather2(aContext, selectedCity, selectedCityIndex, aUpdateStatus);
                    if (weather != null && 2 != restoreStatus) {
                        pushWeatherUpdate(aContext, aUpdateStatus, weather);
                    }
                }
                break;
                default:
                    break;
            }
        }


        @Override
        protected void saveLocation(String aSelectedCity, int aSelectedCityIndex) {
            selectedCity = aSelectedCity;
            selectedCityIndex = aSelectedCityIndex;
        }

        @Override
        protected void pushWeatherUpdate(Context aContext, int aUpdateStatus, Weather aWeather) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(aContext);

            // Ids are looked up fresh on each push, so widgets added or removed while the task ran
            // are taken into account.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(aContext, WeatherTimeWidget.class));
            for (int widgetId : appWidgetIds) {
                if (WeatherTimeWidget.this.getWidgetType(aContext, widgetId).equals("widget_4x2_type1")) {
                    RemoteViews updateViews = null;
                    switch (aUpdateStatus) {

                        case 1:
                        case 0:
                            // restoreStatus goes into the parameter that createWeatherViews names
                            // aUpdateStatus. That method does not read it.
                            updateViews = createWeatherViews(aContext, restoreStatus, aWeather);
                            break;

                        case 2:
                            updateViews = WeatherTimeWidget.this.buildRefreshViews(aContext);
                            break;
                        case 3:
                            updateViews = createWeatherViews(aContext, restoreStatus, aWeather);
                            break;
                        default:
                            break;
                    }
                    if (updateViews != null) {
                        appWidgetManager.updateAppWidget(widgetId, updateViews);
                    }
                }
            }

        }

        @Override
        protected RemoteViews createWeatherViews(Context aContext, int aUpdateStatus, Weather aWeather) {
            RemoteViews initialViews = null;
            if (aWeather == null)
                return null;
            initialViews = new RemoteViews(aContext.getPackageName(), R.layout.new4x2_weather_widget);
            RemoteViews refresh = new RemoteViews(aContext.getPackageName(), R.layout.tct_widget_response_refresh);
            // Clears the slot so the response layout replaces the refresh layout instead of
            // sitting beside it.
            initialViews.removeAllViews(R.id.widget_4x2_t1_refresh_layout);  //for old refresh view
            initialViews.addView(R.id.widget_4x2_t1_refresh_layout, refresh);
            // The time view and the data fields are filled by NewWidgetDataGetHelp, each given the
            // view id it writes to.
            NewWidgetDataGetHelp.setTimeFormat(initialViews, R.id.weather_widget_4x2_t1_time_tv, aContext);
            NewWidgetDataGetHelp.setTemperature(aWeather, aContext, initialViews, R.id.widget_4x2_t1_temp_tv);
            NewWidgetDataGetHelp.setIcon(aWeather, initialViews, R.id.widget_4x2_t1_weather_icon_iv);
            NewWidgetDataGetHelp.setUpdateTime(aContext, aWeather, initialViews, R.id.widget_4x2_t1_updatetime_tv);
            NewWidgetDataGetHelp.setLocation(initialViews, aWeather, R.id.widget_4x2_t1_city_tv);
            Intent buttonIntent = new Intent("android.intent.action.4x2WIDGET_REFRESH");
            buttonIntent.setPackage(aContext.getPackageName());
            // Both broadcast PendingIntents use request code 0 and flags 0. They stay separate
            // because their actions differ, and PendingIntent identity compares the intent action.
            PendingIntent againPendingIntent = PendingIntent.getBroadcast(aContext, 0, buttonIntent, 0);
            initialViews.setOnClickPendingIntent(R.id.widget_4x2_t1_refresh_layout, againPendingIntent);


            Intent bIntent = new Intent("android.intent.action.NEXT_CITY_4x2_TYPE1_UPDATE");
            bIntent.setPackage(aContext.getPackageName());
            PendingIntent saveIntent = PendingIntent.getBroadcast(aContext, 0, bIntent, 0);
            initialViews.setOnClickPendingIntent(R.id.widget_4x2_t1_city_tv, saveIntent);

            Intent appIntent = MainActivity.getLaunchIntent(aContext);
            // The location key tells MainActivity which city to open. The boolean extras tell it
            // the launch came from a widget.
            appIntent.putExtra("newCityKey", aWeather.getCity().getLocationKey());
            appIntent.putExtra("needBackToMainScreenFromTctWidget", true);
            appIntent.putExtra("faeFromTimeWidget", true);
            appIntent.putExtra("enterFromWeatherWidget", true);
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 1 with FLAG_UPDATE_CURRENT refreshes newCityKey on every push, so the
            // tap opens the city now shown. The time widget uses the same code and intent, so the
            // most recent push from either style sets the extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(aContext, 1, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            initialViews.setOnClickPendingIntent(R.id.widget_4x2_whole_layout, pendingIntent);
            setWholeLayoutVisible(initialViews);
            return initialViews;
        }
    }

    /**
     * Task for the type 2 time layout. It draws through createViews, and its createWeatherViews
     * returns null.
     */
    private class TimeWidgetUpdateAsyncTask extends WidgetUpdateAsyncTask {

        /**
         * The Handler binds to the looper of the thread that builds the task. It has no case for
         * any message, so the messages sent to it are dropped.
         */
        private Handler animationHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    default:
                        break;

                }
            }
        };

        public TimeWidgetUpdateAsyncTask(Context aContext, int aUpdateStatus) {
            super(aContext, aUpdateStatus);
        }

        @Override
        protected void onWidgetUpdate(Context aContext, int aUpdateStatus) {
            Weather weather;
            switch (aUpdateStatus) {
                case 0: {
                    weather = queryWeather2(aContext, selectedCity, selectedCityIndex, aUpdateStatus);

                    if (2 != restoreStatus)
                        pushWeatherUpdate(aContext, aUpdateStatus, weather);
                }
                break;
                case 1: {
                    weather = queryWeather2(aContext, selectedCity, selectedCityIndex, aUpdateStatus);
                    if (2 != restoreStatus)
                        pushWeatherUpdate(aContext, aUpdateStatus, weather);
                }
                break;
                default:
                    break;

            }
        }


        @Override
        protected void saveLocation(String aSelectedCity, int aSelectedCityIndex) {
            selectedCity = aSelectedCity;
            selectedCityIndex = aSelectedCityIndex;
        }

        @Override
        protected void pushWeatherUpdate(Context aContext, int aUpdateStatus, Weather aWeather) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(aContext);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(aContext, WeatherTimeWidget.class));
            for (int widgetId : appWidgetIds) {
                if (WeatherTimeWidget.this.getWidgetType(aContext, widgetId).equals("widget_4x2_type2")) {
                    RemoteViews updateViews = null;
                    switch (aUpdateStatus) {

                        case 0:
                            updateViews = createViews(aContext, restoreStatus, aWeather, widgetId);
                            break;

                        case 1:
                            updateViews = createViews(aContext, restoreStatus, aWeather, widgetId);
                            break;
                        default:
                            break;
                    }
                    if (updateViews != null) {
                        appWidgetManager.updateAppWidget(widgetId, updateViews);
                    }
                }
            }

        }

        @Override
        protected RemoteViews createViews(Context aContext, int aRestoreType, Weather aWeather, int widgetId) {
            RemoteViews mRemoteViews = new RemoteViews(aContext.getPackageName(), R.layout.widget_weather_time_layout);
            animationHandler.sendEmptyMessage(1);
            // True means a dark wallpaper. setTextColors and getWeatherIconRes then use white text
            // and white icons, and false gives dark text and black icons.
            boolean backgroundTone = CustomizeUtils.isWallpaperDark(aContext);
            LogUtils.logDebug("Weather", "WeatherTimeWidget updateRemoteViews(). backgroundTone : %b", backgroundTone);
            if (1 == aRestoreType) {
                if (aWeather == null) {
                    LogUtils.logError("Weather", "WeatherTimeWidget updateRemoteViews() has an error because of weather is null.");
                    return null;
                }

                ArrayList<Integer> mBlueList = NewWidgetGsonHelper.loadIds(aContext, "widget_4x2_blue_list");
                // Ids that switchWidgetStyle marked blue get the common 4x2 background, and all
                // others get the large one.
                if (mBlueList.contains(widgetId)) {
                    mRemoteViews.setImageViewResource(R.id.widget_bg, R.drawable.bg_widget_weather_42_common);
                } else {
                    mRemoteViews.setImageViewResource(R.id.widget_bg, R.drawable.bg_widget_large);
                }

                mRemoteViews.setInt(R.id.widget_ll_info, "setVisibility", View.VISIBLE);
                mRemoteViews.setTextViewText(R.id.widget_tv_city, aWeather.getCity().getCityName());

                SharedPreferences sharedPreferences = aContext.getSharedPreferences("weather", Context.MODE_PRIVATE);
                // When the configured default unit name, with quotes stripped, is "isUnitF", a
                // missing "unit" preference reads as false. Otherwise it reads as true. A stored
                // "unit" value wins in both cases. True shows the temperature through
                // removeDecimal, and false shows it through toFahrenheit.
                boolean isCfIndex = "isUnitF".equals(CustomizeUtils.stripQuotes(CustomizeUtils.getIsdmString(aContext, "def_weather_unit_name"))) ? sharedPreferences.getBoolean("unit", false) : sharedPreferences.getBoolean("unit", true);

                if (isCfIndex) {
                    mRemoteViews.setTextViewText(R.id.widget_tv_temp, CommonUtils.removeDecimal(aWeather.getCurrent().getTemperature()) + "\u00b0");
                } else {
                    mRemoteViews.setTextViewText(R.id.widget_tv_temp, CommonUtils.toFahrenheit(aWeather.getCurrent().getTemperature()) + "\u00b0");
                }

                // The city broadcast is set on both widget_date and widget_ll_info. The alarm
                // intent set on widget_date below replaces it there, so in the end only the info
                // area moves to the next city.
                Intent bIntent = new Intent("com.norroro.weather.action.NEXT_CITY_TIMEWIDGET_UPDATE");
                bIntent.setPackage(aContext.getPackageName());
                PendingIntent saveIntent = PendingIntent.getBroadcast(aContext, 0, bIntent, 0);
                mRemoteViews.setOnClickPendingIntent(R.id.widget_date, saveIntent);
                mRemoteViews.setOnClickPendingIntent(R.id.widget_ll_info, saveIntent);

                Intent appIntent = MainActivity.getLaunchIntent(aContext);
                appIntent.putExtra("enterFromWeatherWidget", true);
                appIntent.putExtra("newCityKey", aWeather.getCity().getLocationKey());
                appIntent.putExtra("needBackToMainScreenFromTctWidget", true);
                appIntent.putExtra("faeFromTimeWidget", true);
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(aContext, 1, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The whole weather layout opens MainActivity on the shown city, using the same
                // request code and flags as type 1.
                mRemoteViews.setOnClickPendingIntent(R.id.widget_weather_layout, pendingIntent);
            } else {
                mRemoteViews.setInt(R.id.widget_ll_info, "setVisibility", View.GONE);

                boolean hasPermission = false;
                CustomizeUtils.isMiddleManAvailable(aContext);
                // Taps lead into the app only when both location permissions are granted and
                // canAccessImsi holds. Otherwise they open PermissionActivity.
                if (ActivityCompat.checkSelfPermission(aContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(aContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && CustomizeUtils.canAccessImsi(aContext)) {
                    hasPermission = true;
                }

                if (hasPermission) {
                    Intent appIntent = MainActivity.getLaunchIntent(aContext);
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent appPending = PendingIntent.getActivity(aContext, 0, appIntent, 0);
                    mRemoteViews.setOnClickPendingIntent(R.id.widget_weather_layout, appPending);

                } else {
                    Intent appIntent = new Intent(aContext, PermissionActivity.class);
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent appPending = PendingIntent.getActivity(aContext, 0, appIntent, 0);
                    mRemoteViews.setOnClickPendingIntent(R.id.widget_weather_layout, appPending);
                }


            }
            // The alarm action comes from CustomizeUtils and is set as an implicit activity intent
            // with request code 0. It covers the time area and the date.
            Intent intent = new Intent();
            intent.setAction(CustomizeUtils.getAlarmIntentAction());
            PendingIntent pInent = PendingIntent.getActivity(aContext, 0, intent, 0);
            mRemoteViews.setOnClickPendingIntent(R.id.widget_time_data_layout, pInent);
            mRemoteViews.setOnClickPendingIntent(R.id.widget_date, pInent);

            // Null weather falls back to the unknown icon that matches the wallpaper tone.
            int iconId = getWeatherIconRes(aWeather, backgroundTone);
            setTextColors(mRemoteViews, backgroundTone);
            mRemoteViews.setImageViewResource(R.id.widget_weather_icon, iconId);
            String language = java.util.Locale.getDefault().getLanguage();
            String country = java.util.Locale.getDefault().getCountry();
            String langCode = language + "-" + country.toLowerCase();
            LogUtils.logDebug("Weather", "WeatherTimeWidget updateRemoteViews().langcode:%s", langCode);

            // The system date format is used only when the flag is on and the setting is
            // non-empty. Otherwise the Alru check picks "dd.MM.yyyy" or the locale's best pattern
            // for "d MMMM". With the system format and Alru on, the system format passes through
            // maskNonAlpha.
            boolean isSystemFormat = CustomizeUtils.getIsdmBoolean(aContext, "def_weather_system_time_format");
            String defDateFormat = Settings.System.getString(aContext.getContentResolver(), Settings.System.DATE_FORMAT);
            CharSequence formatDate = defDateFormat;
            if (!isSystemFormat || defDateFormat == null || defDateFormat.equals("")) {
                if (CustomizeUtils.usesAlruTimeFormat(aContext)) {
                    formatDate = "dd.MM.yyyy";
                } else {
                    formatDate = DateFormat.getBestDateTimePattern(Locale.getDefault(), "d MMMM");
                }
            } else if (CustomizeUtils.usesAlruTimeFormat(aContext)) {
                formatDate = CommonUtils.maskNonAlpha(defDateFormat);
            }

            // Both the 12-hour and 24-hour formats are set to the same pattern, so the date looks
            // the same whichever clock mode the device uses.
            mRemoteViews.setCharSequence(R.id.widget_date, "setFormat12Hour", formatDate);
            mRemoteViews.setCharSequence(R.id.widget_date, "setFormat24Hour", formatDate);

            // Any language-country string containing "id", such as "id-id", gets dot separators:
            // "kk.mm" (hours 1 to 24) for 24-hour and a styled "h.mm aa" for 12-hour. All other
            // locales set only the 12-hour format and keep the layout's 24-hour format.
            if (langCode.contains("id")) {
                mRemoteViews.setCharSequence(R.id.widget_time, "setFormat24Hour", "kk.mm");
                // The AM/PM size is read as a pixel dimension and truncated to int for
                // buildStyledTime.
                int fontSize = (int) aContext.getResources().getDimension(R.dimen.tct_widget_am_size_time);
                CharSequence boldPm = CommonUtils.buildStyledTime("h.mm aa", fontSize, aContext);
                mRemoteViews.setCharSequence(R.id.widget_time, "setFormat12Hour", boldPm);

            } else {
                CharSequence bestTime = null;
                int fontSize = (int) aContext.getResources().getDimension(R.dimen.tct_widget_am_size_time);
                bestTime = CommonUtils.buildStyledTime(null, fontSize, aContext);
                mRemoteViews.setCharSequence(R.id.widget_time, "setFormat12Hour", bestTime);
            }
            return mRemoteViews;
        }

        @Override
        protected RemoteViews createWeatherViews(Context aContext, int aRestoreType, Weather aWeather) {
            return null;
        }


        /**
         * 0xFFFFFFFF is opaque white. 0xDD000000 is black at alpha 221/255, about 87 percent. The
         * icon's alpha is lowered to 0xDD only in the dark-text case, and nothing here resets it
         * for a light tone.
         */
        private void setTextColors(RemoteViews mRemoteViews, boolean backgroundTone) {
            if (backgroundTone) {
                int whiteTone0 = 0xFFFFFFFF;
                mRemoteViews.setInt(R.id.widget_time, "setTextColor", whiteTone0);
                mRemoteViews.setInt(R.id.widget_week, "setTextColor", whiteTone0);
                mRemoteViews.setInt(R.id.widget_date, "setTextColor", whiteTone0);
                mRemoteViews.setInt(R.id.widget_tv_city, "setTextColor", whiteTone0);
                mRemoteViews.setInt(R.id.widget_tv_dot, "setTextColor", whiteTone0);
                mRemoteViews.setInt(R.id.widget_tv_temp, "setTextColor", whiteTone0);
            } else {
                int blackTone0 = 0xDD000000;
                mRemoteViews.setInt(R.id.widget_time, "setTextColor", blackTone0);
                mRemoteViews.setInt(R.id.widget_week, "setTextColor", blackTone0);
                mRemoteViews.setInt(R.id.widget_date, "setTextColor", blackTone0);
                mRemoteViews.setInt(R.id.widget_weather_icon, "setImageAlpha", 0xDD);
                mRemoteViews.setInt(R.id.widget_tv_city, "setTextColor", blackTone0);
                mRemoteViews.setInt(R.id.widget_tv_dot, "setTextColor", blackTone0);
                mRemoteViews.setInt(R.id.widget_tv_temp, "setTextColor", blackTone0);
            }
        }

        /**
         * Picks the white or black icon set through IconBackgroundUtil from the current weather
         * icon code. With null weather it uses the fixed unknown drawables.
         */
        private int getWeatherIconRes(Weather weather, boolean backgroundTone) {
            if (weather != null) {
                if (backgroundTone) {
                    return IconBackgroundUtil.getWhiteIcon(weather.getCurrent().getWeatherIcon());
                } else {
                    return IconBackgroundUtil.getBlackIcon(weather.getCurrent().getWeatherIcon());
                }
            } else {
                if (backgroundTone) {
                    return R.drawable.ic_unknown;
                } else {
                    return R.drawable.ic_black_unknown;
                }
            }
        }
    }


    /**
     * Task for the type 3 mini layout. It draws through createViews, and its onPostExecute goes
     * through onUpdateFinished so the animation broadcast can follow each run.
     */
    private class MiniWidgetUpdateAsyncTask extends WidgetUpdateAsyncTask {
        private Handler animationHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    default:
                        break;

                }
            }
        };
        /**
         * Kept for onUpdateFinished, which reads the animation preference after the background
         * work has finished.
         */
        private Context appContext;
        /**
         * Copied from the last non-null weather that onWidgetUpdate saw and sent with
         * START_ANIMATION. If the weather was null they keep their earlier values, null and 0 on a
         * new task.
         */
        private String weatherIconCode;
        private int iconIsDaytime;

        private MiniWidgetUpdateAsyncTask(Context aContext, int aUpdateStatus) {
            super(aContext, aUpdateStatus);
            appContext = aContext;
        }

        @Override
        protected void onWidgetUpdate(Context aContext, int aUpdateStatus) {
            Weather weather;
            switch (aUpdateStatus) {
                case 0:
                case 1:
                case 2:
                case 3: {
                    weather = queryWeather2(aContext, selectedCity, selectedCityIndex, aUpdateStatus);

                    if (weather != null) {
                        Current currentInfo = weather.getCurrent();
                        weatherIconCode = currentInfo.getWeatherIcon();
                        iconIsDaytime = currentInfo.getIsDayTime();
                    }
                    if (2 != restoreStatus)
                        pushWeatherUpdate(aContext, aUpdateStatus, weather);
                }
                break;

                default:
                    break;

            }
        }

        @Override
        protected RemoteViews createViews(Context aContext, int aRestoreType, Weather aWeather, int widgetId) {

            RemoteViews mRemoteViews = new RemoteViews(aContext.getPackageName(), R.layout.miniapp_widget_acc_layout);

            animationHandler.sendEmptyMessage(1);

            // The date pattern follows the same rules as the time widget. The system format is
            // used only when the flag is on and the setting is non-empty, and otherwise Alru
            // selects "dd.MM.yyyy" or the locale's "d MMMM" pattern.
            boolean ignoreLunar = CustomizeUtils.usesAlruTimeFormat(aContext);
            boolean defaultFormatDate = CustomizeUtils.getIsdmBoolean(aContext, "def_weather_system_time_format");
            String defFormatDate = Settings.System.getString(aContext.getContentResolver(), Settings.System.DATE_FORMAT);
            CharSequence mLunarFormat = defFormatDate;
            if (!defaultFormatDate || defFormatDate == null || defFormatDate.equals("")) {

                if (ignoreLunar) {
                    mLunarFormat = "dd.MM.yyyy";
                } else {
                    mLunarFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(), "d MMMM");
                }
            } else if (ignoreLunar) {
                mLunarFormat = CommonUtils.maskNonAlpha(defFormatDate);
            }

            if (1 == aRestoreType) {
                if (aWeather == null) {
                    LogUtils.logError("Weather", "MiniWeatherWidget.updateRemoteViews().weather is null.");
                    return null;
                }
                ArrayList<Integer> mBlueList = NewWidgetGsonHelper.loadIds(aContext, "widget_4x2_blue_list");
                if (mBlueList.contains(widgetId)) {
                    mRemoteViews.setImageViewResource(R.id.widget_bg, R.drawable.bg_widget_weather_42_common);
                } else {
                    mRemoteViews.setImageViewResource(R.id.widget_bg, R.drawable.bg_widget_large);
                }

                SharedPreferences sharedPreferences = aContext.getSharedPreferences("weather", Context.MODE_PRIVATE);
                // The unit flag is derived exactly as in the time widget. True uses removeDecimal
                // and false uses toFahrenheit, for the current temperature and for each forecast
                // day.
                boolean isCfIndex = "isUnitF".equals(CustomizeUtils.stripQuotes(CustomizeUtils.getIsdmString(aContext, "def_weather_unit_name"))) ? sharedPreferences.getBoolean("unit", false) : sharedPreferences.getBoolean("unit", true);

                // State 1 hides the add-location layout and shows the info layout. This must
                // happen before binding, or the no-data panel could stay visible from the base
                // layout.
                setMiniLayoutState(mRemoteViews, 1);
                mRemoteViews.setTextViewText(R.id.miniapp_weather_desc, aWeather.getCurrent().getWeatherText());
                if (isCfIndex) {
                    mRemoteViews.setTextViewText(R.id.miniapp_weather_temp, CommonUtils.removeDecimal(aWeather.getCurrent().getTemperature()) + "\u00b0");
                } else {
                    mRemoteViews.setTextViewText(R.id.miniapp_weather_temp, CommonUtils.toFahrenheit(aWeather.getCurrent().getTemperature()) + "\u00b0");
                }

                // Tapping the refresh area sends MINIWIDGET_REFRESH, which handleMiniWidgetIntent
                // turns into status 2 when a network is available.
                Intent buttonIntent = new Intent("com.norroro.weather.action.MINIWIDGET_REFRESH");
                buttonIntent.setPackage(aContext.getPackageName());
                mRemoteViews.setOnClickPendingIntent(R.id.miniapp_ll_refresh,
                        PendingIntent.getBroadcast(aContext, 0, buttonIntent, 0));

                RemoteViews refreshViews = new RemoteViews(aContext.getPackageName(), R.layout.widget_repose_acc_layout);
                // The slot is cleared so the response layout replaces the refresh layout that
                // status 2 showed.
                mRemoteViews.removeAllViews(R.id.miniapp_layout_refresh);
                mRemoteViews.addView(R.id.miniapp_layout_refresh, refreshViews);

                City city = aWeather.getCity();
                if (city == null) {
                    LogUtils.logError("Weather", "MiniWeatherWidget.updateRemoteViews(). city is null return.");
                    return null;
                }
                // The city's update time must be a numeric string. It is used as epoch
                // milliseconds for both the time-ago text and the Date below, and a non-numeric
                // value makes parseLong throw.
                long time = Long.parseLong(city.getUpdateTime());
                mRemoteViews.setTextViewText(R.id.miniapp_tv_refresh_time, CustomizeUtils.getTimeAgoString(aContext, time));

                String formatTime;
                // The clock part is appended to the date pattern. For example, with "dd.MM.yyyy"
                // and is12HourFormat true, the pattern becomes "dd.MM.yyyy HH:mm", and 0 ms then
                // formats in the default time zone.
                if (CommonUtils.is12HourFormat(aContext)) {
                    formatTime = mLunarFormat.toString() + " HH:mm";
                } else {
                    formatTime = mLunarFormat.toString() + " hh:mm:a";
                }
                // SimpleDateFormat with no locale argument uses the default locale for names such
                // as AM/PM.
                String time2 = new SimpleDateFormat(formatTime).format(new Date(time));
                String refresh_text = aContext.getResources().getString(R.string.updated);
                // This replaces the time-ago text set above, so the label finally reads the
                // "updated" string, a space, and the formatted time.
                mRemoteViews.setTextViewText(R.id.miniapp_tv_refresh_time, refresh_text + " " + time2);

                mRemoteViews.setTextViewText(R.id.miniapp_weather_city, city.getCityName());

                // Both containers are emptied first so each push shows exactly one row per
                // forecast day.
                mRemoteViews.removeAllViews(R.id.miniapp_week_layout);
                mRemoteViews.removeAllViews(R.id.miniapp_forecast_layout);
                DaysForecast forecast = aWeather.getDaysForecast();
                // Index 0 is skipped, so with 6 forecast days, 5 week cells and 5 day cells are
                // added. A list of one or zero days adds nothing.
                for (int i = 1; i < forecast.getDays().size(); ++i) {
                    DaysForecast.Day day = (DaysForecast.Day) forecast.getDays().get(i);
                    RemoteViews weekView = new RemoteViews(aContext.getPackageName(), R.layout.miniapp_forecast_week_view);
                    weekView.setTextViewText(R.id.widget_tv_weekly, translateWeekday(aContext, day.getWeek()));
                    mRemoteViews.addView(R.id.miniapp_week_layout, weekView);


                    RemoteViews dayView = new RemoteViews(aContext.getPackageName(), R.layout.miniapp_forecast_day_view);
                    dayView.setTextViewText(R.id.widget_tv_weekly, translateWeekday(aContext, day.getWeek()));
                    if (isCfIndex) {
                        dayView.setTextViewText(R.id.widget_tv_high, CommonUtils.removeDecimal(day.getHigh()) + "\u00b0");
                        dayView.setTextViewText(R.id.widget_tv_low, CommonUtils.removeDecimal(day.getLow()) + "\u00b0");
                    } else {
                        dayView.setTextViewText(R.id.widget_tv_high, CommonUtils.toFahrenheit(day.getHigh()) + "\u00b0");
                        dayView.setTextViewText(R.id.widget_tv_low, CommonUtils.toFahrenheit(day.getLow()) + "\u00b0");
                    }
                    // Forecast icons use a separate mapping from the white and black
                    // current-weather icons.
                    dayView.setImageViewResource(R.id.widget_iv_icon, IconBackgroundUtil.getForecastIcon(day.getIcon()));
                    mRemoteViews.addView(R.id.miniapp_forecast_layout, dayView);
                }

                animationHandler.sendEmptyMessage(2);

                Intent appIntent = MainActivity.getLaunchIntent(aContext);
                appIntent.putExtra("newCityKey", aWeather.getCity().getLocationKey());
                appIntent.putExtra("needBackToMainScreenFromTctWidget", true);
                appIntent.putExtra("faeFromMiniWidget", true);
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                appIntent.putExtra("enterFromWeatherWidget", true);
                // Request code 3 keeps this launch intent apart from the code 1 intent that the
                // type 1 and time widgets use, so their extras do not overwrite each other.
                PendingIntent pendingIntent = PendingIntent.getActivity(aContext, 3, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mRemoteViews.setOnClickPendingIntent(R.id.miniapp_forecast_layout, pendingIntent);
                mRemoteViews.setOnClickPendingIntent(R.id.miniapp_week_layout, pendingIntent);
                mRemoteViews.setOnClickPendingIntent(R.id.miniapp_fl_temp, pendingIntent);
                mRemoteViews.setOnClickPendingIntent(R.id.miniapp_ll_city, pendingIntent);
                mRemoteViews.setOnClickPendingIntent(R.id.miniapp_tv_refresh_time, pendingIntent);

                Intent intent2 = new Intent("com.norroro.weather.action.NEXT_CITY_MINIWIDGET_UPDATE");
                intent2.setPackage(aContext.getPackageName());
                // Only the city label moves to the next city. The rest of the info area opens the
                // app.
                mRemoteViews.setOnClickPendingIntent(R.id.miniapp_weather_city, PendingIntent.getBroadcast(aContext, 0, intent2, 0));

            } else {
                // The checks run in order: no active connected network shows the no-data message
                // with a system Settings button, then missing permission leads to
                // PermissionActivity, and otherwise the add-location button opens MainActivity.
                Resources resources = aContext.getResources();
                setMiniLayoutState(mRemoteViews, 0);
                boolean hasPermission = false;
                CustomizeUtils.isMiddleManAvailable(aContext);
                // The permission test needs fine and coarse location and canAccessImsi, the same
                // as in the time widget.
                if (ActivityCompat.checkSelfPermission(aContext, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(aContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && CustomizeUtils.canAccessImsi(aContext)) {
                    hasPermission = true;
                }

                boolean hasNetwork = false;
                ConnectivityManager connMgr = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A null active network or one that is not connected counts as offline.
                final NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
                if (activeInfo != null && activeInfo.isConnected()) {
                    hasNetwork = true;
                }
                if (!hasNetwork) {
                    mRemoteViews.setTextViewText(R.id.miniapp_tv_no_data, resources.getString(R.string.miniapp_widget_no_data));
                    mRemoteViews.setTextViewText(R.id.miniapp_tv_no_data_desc, resources.getString(R.string.miniapp_widget_no_data_desc));
                    mRemoteViews.setTextViewText(R.id.miniapp_tv_setting, resources.getString(R.string.miniapp_widget_setting).toUpperCase());
                    Intent setIntent = new Intent(Settings.ACTION_SETTINGS);
                    PendingIntent pendingIntent = PendingIntent.getActivity(aContext, 0, setIntent, 0);
                    mRemoteViews.setOnClickPendingIntent(R.id.miniapp_tv_setting, pendingIntent);
                } else if (!hasPermission) {
                    mRemoteViews.setTextViewText(R.id.miniapp_tv_no_data, resources.getString(R.string.miniapp_widget_no_permission));
                    mRemoteViews.setTextViewText(R.id.miniapp_tv_no_data_desc, resources.getString(R.string.miniapp_widget_no_permission_desc));
                    mRemoteViews.setTextViewText(R.id.miniapp_tv_setting, resources.getString(R.string.miniapp_widget_setting).toUpperCase());
                    Intent intent = new Intent(aContext, PermissionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(aContext, 0, intent, 0);
                    mRemoteViews.setOnClickPendingIntent(R.id.miniapp_tv_setting, pendingIntent);
                } else {
                    mRemoteViews.setTextViewText(R.id.miniapp_tv_no_data, resources.getString(R.string.miniapp_widget_no_location));
                    mRemoteViews.setTextViewText(R.id.miniapp_tv_no_data_desc, resources.getString(R.string.miniapp_widget_no_location_desc));
                    mRemoteViews.setTextViewText(R.id.miniapp_tv_setting, resources.getString(R.string.miniapp_widget_add_location).toUpperCase());
                    Intent appIntent = MainActivity.getLaunchIntent(aContext);
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(aContext, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mRemoteViews.setOnClickPendingIntent(R.id.miniapp_tv_setting, pendingIntent);
                    animationHandler.sendEmptyMessage(2);
                }
            }
            return mRemoteViews;
        }

        @Override
        protected RemoteViews createWeatherViews(Context aContext, int aRestoreType, Weather aWeather) {

            return null;
        }

        @Override
        protected void saveLocation(String aSelectedCity, int aSelectedCityIndex) {
            selectedCity = aSelectedCity;
            selectedCityIndex = aSelectedCityIndex;
        }

        /**
         * Returns the mini layout with only its refresh slot changed, to show the
         * refresh-in-progress layout. pushWeatherUpdate uses it for status 2, and it ignores the
         * weather.
         */
        public RemoteViews buildMiniRefreshViews(Context aContext) {

            RemoteViews initialViews = new RemoteViews(aContext.getPackageName(), R.layout.miniapp_widget_acc_layout);
            RemoteViews refresh = new RemoteViews(aContext.getPackageName(), R.layout.widget_refresh_acc_layout);
            initialViews.removeAllViews(R.id.miniapp_layout_refresh);  //for old refresh view
            initialViews.addView(R.id.miniapp_layout_refresh, refresh);
            return initialViews;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onUpdateFinished(aVoid);
        }

        @Override
        protected void pushWeatherUpdate(Context aContext, int aUpdateStatus, Weather aWeather) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(aContext);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(aContext, WeatherTimeWidget.class));
            for (int widgetId : appWidgetIds) {
                if (WeatherTimeWidget.this.getWidgetType(aContext, widgetId).equals("widget_4x2_type3")) {
                    RemoteViews updateViews = null;
                    switch (aUpdateStatus) {
                        case 1:
                            updateViews = createViews(aContext, restoreStatus, aWeather, widgetId);
                            break;
                        case 0:
                            updateViews = createViews(aContext, restoreStatus, aWeather, widgetId);
                            break;
                        case 2:
                            updateViews = buildMiniRefreshViews(aContext);
                            break;
                        case 3:
                            updateViews = createViews(aContext, restoreStatus, aWeather, widgetId);
                            break;
                        default:
                            break;
                    }
                    if (updateViews != null) {
                        appWidgetManager.updateAppWidget(widgetId, updateViews);
                    }
                }
            }
        }

        /**
         * State 0 shows the add-location layout and state 1 shows the info layout. Each state
         * hides the other layout, and any other value changes nothing.
         */
        private void setMiniLayoutState(RemoteViews remoteViews, int state) {
            switch (state) {
                case 0:
                    remoteViews.setInt(R.id.miniapp_addlocation_layout, "setVisibility", View.VISIBLE);
                    remoteViews.setInt(R.id.miniapp_info_layout, "setVisibility", View.GONE);
                    break;
                case 1:
                    remoteViews.setInt(R.id.miniapp_addlocation_layout, "setVisibility", View.GONE);
                    remoteViews.setInt(R.id.miniapp_info_layout, "setVisibility", View.VISIBLE);
                    break;
                default:
                    break;
            }

        }

        /**
         * Replaces the text with the matching entry of the weather_weekly array when it contains
         * one of the English abbreviations. The array must list at least seven entries in Monday
         * to Sunday order. A later match overrides an earlier one. For example, "Mon" gives entry
         * 0, and text with no abbreviation is returned unchanged.
         */
        private String translateWeekday(Context context, String weekly) {
            String output = null;
            String[] en = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
            String[] zh = context.getResources().getStringArray(R.array.weather_weekly);
            for (int i = 0; i < 7; ++i) {
                if (weekly.contains(en[i])) {
                    output = zh[i];
                }
            }
            if (output == null) {
                return weekly;
            } else {
                return output;
            }
        }

        /**
         * Sends START_ANIMATION with the saved icon code and daytime value only when a weather
         * broadcast was flagged and the "settings_widget_animation" preference, default false, is
         * on. The flag is cleared in every case, so a later run without a new broadcast sends
         * nothing.
         */
        protected void onUpdateFinished(Void aVoid) {
            boolean widgetPlay = PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("settings_widget_animation", false);
            if (weatherBroadcastPending && widgetPlay) {
                Intent i = new Intent("com.norroro.weather.START_ANIMATION");
                i.putExtra("icon", weatherIconCode);
                i.putExtra("isdaytime", iconIsDaytime);
                WeatherApplication.getInstance().sendAppBroadcast(i);
            }
            weatherBroadcastPending = false;
            super.onPostExecute(aVoid);
        }
    }


}
