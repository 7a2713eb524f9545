/*
 * App-widget provider for a 1x1 weather widget. onReceive maps broadcast actions to a mode: 0
 * redraws, 1 is labelled next city, and 2 shows the refresh state. It then starts a
 * New1x1WidgetAsyncTask, passing the mode in through the task's appWidgetId parameter. In the
 * background the task asks WeatherRepository for the saved list and pushes views to every placed
 * instance of this widget. Modes 0, 1 and 3 draw the temperature and icon with tap actions, and
 * mode 2 draws a refresh layout. onUpdate on its own only sets the bare layout for each id.
 */
package com.norroro.weather.widget.NewWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.norroro.weather.MainActivity;
import com.norroro.weather.R;
import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.Weather;
import com.norroro.weather.bean.WeatherSet;
import com.norroro.weather.data.NetworkStatus;
import com.norroro.weather.data.repository.LocalWeatherDataSource;
import com.norroro.weather.data.repository.WeatherDataSource;
import com.norroro.weather.data.repository.WeatherRepository;
import com.norroro.weather.service.UpdateService;
import com.norroro.weather.service.UpdateServiceX;
import com.norroro.weather.util.LogUtils;
import com.norroro.weather.widget.WidgetUpdateAsyncTask;

public class NewWeatherWidget1x1 extends AppWidgetProvider{

    /**
     * Static, so shared by every provider instance in the process; written only through
     * saveLocation.
     */
    public static String lastLocationKey = null;
    public static int lastIndex = 0;
    private New1x1WidgetAsyncTask updateTask;
    private boolean fromWeatherBroadcast = false;
    private WeatherRepository weatherRepository;

    /**
     * Sets the bare layout with no text and no tap actions; the full views arrive only when an
     * update task pushes them.
     */
    static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int appWidgetId) {
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.new_weather_widget1x1);
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super runs first so AppWidgetProvider's own dispatch happens. For
        // ACTION_APPWIDGET_UPDATE this means onUpdate sets bare layouts, and the branch below then
        // starts a full redraw as well.
        super.onReceive(context, intent);
        if (intent == null) return;
        String action = intent.getAction();

        if("com.norroro.weather.action.WEATHER_BROADCAST".equals(action)) {
            fromWeatherBroadcast = true;
            // When the extra is false or missing, the broadcast triggers nothing.
            boolean isInitialized = intent.getBooleanExtra("weather", false);
            if (Boolean.valueOf(isInitialized)) startUpdate(context, 0);
        }else if ("com.norroro.weather.action.UPDATE_WIDGET".equals(action)
                || AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                || "com.norroro.weather.DELETE_CITY".equals(action)
                || Intent.ACTION_WALLPAPER_CHANGED.equals(action)
                || "com.norroro.weather.UNIT_BROADCAST".equals(action) || "android.intent.action.MINI_WIDGET_CUSTOM_CHANGE".equals(action)
                 ||"action.settings.formatchanged".equals(action)) {
            // All of these actions redraw the widgets in mode 0.
            startUpdate(context, 0);
        }else if("com.norroro.weather.action.NEXT_CITY_MINIWIDGET_UPDATE".equals(action)){
            startUpdate(context, 1);
        }else if("android.intent.action.1x1WIDGET_REFRESH".equals(action)){
            // This is the broadcast sent by tapping the widget's icon area. With a network, mode 2
            // shows the refresh layout while UpdateService is started to fetch new data. Without
            // one, only a toast appears and the widget is left as it is.
            if (NetworkStatus.isNetworkAvailable(context)) {
                startUpdate(context, 2);
                Intent i1 = new Intent(context, UpdateService.class);

                i1.setAction("android.intent.action.REFRESH_WIDGET_VIEW");

                WeatherApplication.getInstance().startServiceSafely(i1);

                UpdateServiceX.getInstance().checkLanguageChange();
            } else {
                Context appContext = WeatherApplication.getInstance().getContext();
                Toast.makeText(appContext, WeatherApplication.getInstance().getContext().getResources()
                        .getString(R.string.locate_connect_error), Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Each id gets only the bare layout from updateWidget.
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            updateWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }



    @Override
    public void onEnabled(Context context) {
    }


    @Override
    public void onDisabled(Context context) {
    }

    /**
     * caption is not a widget id: it travels through the task constructor's appWidgetId argument
     * and comes back as the mode in onWidgetUpdate and pushWeatherUpdate. A new task is built for
     * every call, and any exception from execute is printed and swallowed.
     */
    private void startUpdate(Context context, int caption) {
        updateTask = new New1x1WidgetAsyncTask(context,caption);
        try {
            updateTask.execute((Void[]) null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inner class, so it writes the outer provider's weatherRepository field and calls its
     * showLayout.
     */
    private class New1x1WidgetAsyncTask extends WidgetUpdateAsyncTask {


        public New1x1WidgetAsyncTask(Context context, int appWidgetId) {
            super(context, appWidgetId);
        }

        @Override
        protected void onWidgetUpdate(final Context context, final int appWidgetId) {
            // Modes 0 to 3 share one path; any other value does nothing.
            switch (appWidgetId) {
                case 0:         //更新
                case 1:         //下一个
                case 2:         //响应式刷新
                case 3:
                    LocalWeatherDataSource localRepository = LocalWeatherDataSource.getInstance();
                    weatherRepository = WeatherRepository.getInstance(localRepository);
                    weatherRepository.getWeathers(new WeatherDataSource.GetWeathersCallBack(){

                        @Override
                        public void onWeathersLoaded(WeatherSet weathers) {
                            // Entry 0 of the loaded list is used whatever the mode, so mode 1 also
                            // draws the first city.
                            Weather w = weathers.getWeathers().get(0);
                            // restoreStatus 2 marks a failed restore in the base task's
                            // queryWeather2; with any other value the views are pushed.
                            if(w != null && 2 != restoreStatus)
                                pushWeatherUpdate(context,appWidgetId,w);
                        }

                        @Override
                        public void onError(String message) {
                            LogUtils.logError("Weather", message);
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        @Override
        protected void saveLocation(String locationKey, int index) {
            NewWeatherWidget1x1.lastLocationKey = locationKey;
            NewWeatherWidget1x1.lastIndex = index;
        }

        @Override
        protected void pushWeatherUpdate(Context context, int appWidgetId, Weather weather) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, NewWeatherWidget1x1.class);
            // Every placed instance of this provider gets the same views, whichever broadcast
            // started the update.
            int[] allAppWidgetId = manager.getAppWidgetIds(componentName);
            for (int id : allAppWidgetId) {
                RemoteViews view = null;
                switch (appWidgetId){
                    case 0:      //天气刷新
                    case 1:      //天气切换
                        view = createWeatherViews(context, restoreStatus, weather);
                        break;
                    case 3:
                        view = createWeatherViews(context, restoreStatus, weather);
                        break;
                    case 2:
                        view = createRefreshViews(context);
                        break;
                    default:
                        break;
                }
                // A null view, from an unknown mode or a null weather, leaves that widget
                // unchanged.
                if(null!=view) manager.updateAppWidget(id, view);
            }
        }

        /**
         * Replaces the icon area with the refresh layout and sets no tap actions on it.
         */
        public RemoteViews createRefreshViews(Context context) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new_weather_widget1x1);
            RemoteViews nextViews = new RemoteViews(context.getPackageName(), R.layout.tct_widget_refresh_layout);
            views.removeAllViews(R.id.widget_1x1_icon_layout);
            views.addView(R.id.widget_1x1_icon_layout, nextViews);
            return views;
        }

        @Override
        protected RemoteViews createWeatherViews(Context context, int appWidgetId, Weather weather) {
            RemoteViews newView = null;
            if(null != weather) {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new_weather_widget1x1);
                if(null != views){
                    RemoteViews nextViews = new RemoteViews(context.getPackageName(), R.layout.tct_widget_response_refresh);

                    views.removeAllViews(R.id.widget_1x1_icon_layout);
                    views.addView(R.id.widget_1x1_icon_layout, nextViews);

                    views.setTextViewText(R.id.widget_1x1_temp_tv, NewWidgetDataGetHelp.getTemperatureText(weather, context));
                    views.setImageViewResource(R.id.widget_1x1_weather_icon, NewWidgetDataGetHelp.getIconResource(weather));

                    // A tap on the icon area sends the refresh broadcast handled in onReceive
                    // above; setPackage limits delivery to this app's package.
                    Intent refresh1x2 = new Intent("android.intent.action.1x1WIDGET_REFRESH");
                    refresh1x2.setPackage(context.getPackageName());
                    views.setOnClickPendingIntent(R.id.widget_1x1_icon_layout,
                            PendingIntent
                                    .getBroadcast(context, 0, refresh1x2, 0));
                    // A tap on the rest of the widget opens MainActivity for the displayed city.
                    // The clear-task and new-task flags start it in a fresh task.
                    // FLAG_UPDATE_CURRENT with request code 1 replaces the extras of an existing
                    // pending intent, so the city key follows the latest push.
                    Intent itw = MainActivity.getLaunchIntent(context);
                    itw.putExtra("newCityKey", weather.getCity().getLocationKey());
                    itw.putExtra("needBackToMainScreenFromTctWidget", true);
                    itw.putExtra("faeFromTimeWidget",true);
                    itw.putExtra("enterFromWeatherWidget", true);
                    itw.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    views.setOnClickPendingIntent(R.id.widget_1x1_whole_layout,
                            PendingIntent.getActivity(context, 1, itw,
                                    PendingIntent.FLAG_UPDATE_CURRENT));

                    newView = views;

                    // Shows the weather layout and hides the no-data view.
                    showLayout(views);
                }
            }
            return newView;
        }

        @Override
        protected RemoteViews createViews(Context context, int appWidgetId, Weather weather, int net) {
            // Always returns null.
            return null;
        }
    }

    private void showLayout(RemoteViews views) {
        views.setInt(R.id.widget_1x1_whole_layout, "setVisibility", View.VISIBLE);
        views.setInt(R.id.weather_1x1_no_date, "setVisibility", View.GONE);
    }

}
