package com.norroro.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norroro.weather.Helper.IntentHelper;
import com.norroro.weather.Helper.RemindHelper;
import com.norroro.weather.bean.Current;
import com.norroro.weather.bean.Weather;
import com.norroro.weather.bean.WeatherSet;
import com.norroro.weather.citymanager.CityManagerActivity;
import com.norroro.weather.data.DataManager;
import com.norroro.weather.ui.ShareFragment;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.IconBackgroundUtil;
import com.norroro.weather.util.LocateHelp;
import com.norroro.weather.util.LogUtils;
import com.norroro.weather.view.AnimationFrameLayout;
import com.norroro.weather.view.CustomSwipeRefreshLayout;
import com.norroro.weather.view.VerticalSlidingView;
import com.norroro.weather.view.WelcomeScreen;
import com.ralsalia.spacebase.gdpr.GdprManager;
import com.ralsalia.spacebase.gdpr.PricyClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: one weather page per saved city, the page of the extra "newCityKey" selected.
 * With no city yet it locates the device, or falls back to the configured default city.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Posts the next alert notification even for a city that is not on screen.
     */
    public static boolean forceAlertNotification = false;
    /**
     * Set when the weather was refreshed for a changed language, a city was deleted or a
     * setting the pages show changed; the pages are rebound on resume.
     */
    public static boolean needRefresh = false;

    private static String currentLocationKey;
    private static int currentIndex = 0;

    private FrameLayout contentLayout;
    private AnimationFrameLayout animationLayout;
    private CustomSwipeRefreshLayout refreshLayout;
    private ViewPager pager;
    private View footerView;
    private View shareButton;
    private final List<VerticalSlidingView> pages = new ArrayList<>();
    private final List<String> locationKeys = new ArrayList<>();
    private final List<String> icons = new ArrayList<>();
    private final List<Integer> temps = new ArrayList<>();
    private final List<Integer> periods = new ArrayList<>();

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * The location key of the city on screen, null before one is shown.
     */
    public static String getCurrentLocationKey() {
        return currentLocationKey;
    }

    /**
     * Pages follow the city manager's order, so the page index is the city's place there.
     */
    public static int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        contentLayout = (FrameLayout) findViewById(R.id.main_content);
        animationLayout = (AnimationFrameLayout) findViewById(R.id.main_animation);
        refreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.main_refresh);
        pager = (ViewPager) findViewById(R.id.main_pager);
        footerView = findViewById(R.id.main_footer);
        shareButton = findViewById(R.id.main_share);
        pager.setAdapter(pageAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        findViewById(R.id.main_cities).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CityManagerActivity.class));
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (pages.isEmpty()) {
                    DataManager.getInstance().startMIELocate2();
                } else {
                    DataManager.getInstance().updateAllWeatherAsync(true);
                }
            }
        });
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // The page scrolls itself: a pull refreshes only at its top.
                return getSlidingView() != null && getSlidingView().getScrollY() > 0;
            }
        });
        findViewById(R.id.main_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
        registerReceiver(weatherReceiver, new IntentFilter("com.norroro.weather.action.WEATHER_BROADCAST"));
        registerReceiver(noLocationReceiver, new IntentFilter("com.norroro.weather.shownolocationsnackbar"));

        IntentHelper.logEntryEvent(getIntent(), this);
        new WelcomeScreen(this, (ViewGroup) findViewById(R.id.main_welcome)).start();

        bindCities(getIntent().getStringExtra("newCityKey"));
        if (pages.isEmpty()) {
            DataManager.getInstance().startMIELocate2();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        IntentHelper.logEntryEvent(intent, this);
        bindCities(intent.getStringExtra("newCityKey"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            bindCities(currentLocationKey);
        }
        animationLayout.resume();
    }

    @Override
    protected void onPause() {
        animationLayout.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        animationLayout.stop();
        unregisterReceiver(weatherReceiver);
        unregisterReceiver(noLocationReceiver);
        super.onDestroy();
    }

    /**
     * Called by WelcomeScreen once the splash is gone: asks for the privacy consent, then shows
     * the reminder popups.
     */
    public void onWelcomeDismissed() {
        GdprManager.requestPermissions(this, new PricyClickListener() {
            @Override
            public void onConsentChanged(boolean agree) {
                if (!isFinishing()) {
                    RemindHelper.getInstance().showRemind(MainActivity.this, contentLayout);
                }
            }
        });
    }

    /**
     * Rebuilds one page per saved city from the store and selects the page of the given key.
     */
    private void bindCities(String selectKey) {
        pages.clear();
        locationKeys.clear();
        icons.clear();
        temps.clear();
        periods.clear();
        WeatherSet weatherSet = new WeatherSet();
        if (weatherSet.loadFromDatabase(this)) {
            boolean unitC = CommonUtils.readTempUnitSetting(this);
            for (int i = 0; i < weatherSet.getCount(); i++) {
                if (!weatherSet.loadWeatherAt(this, i) || weatherSet.getWeather(i) == null) {
                    continue;
                }
                Weather weather = weatherSet.getWeather(i);
                VerticalSlidingView page = (VerticalSlidingView) getLayoutInflater()
                        .inflate(R.layout.vertical_sliding_view, pager, false);
                page.setWeatherData2(weather, unitC, unitC, false);
                if (weather.getDaysForecast() != null) {
                    page.setDaysForecast(weather.getDaysForecast(), unitC);
                }
                if (weather.getHoursForecast() != null) {
                    page.setHoursForecast(weather.getHoursForecast(), unitC);
                }
                page.updateAlert(weather);
                pages.add(page);
                locationKeys.add(weather.getCity().getLocationKey());
                Current current = weather.getCurrent();
                icons.add(current == null ? null : current.getWeatherIcon());
                temps.add(current == null ? 0 : parseTemp(current.getTemperature()));
                periods.add(current == null ? 0 : CommonUtils.getDayPeriod(current));
            }
        }
        pageAdapter.notifyDataSetChanged();
        selectCity(selectKey);
    }

    private static int parseTemp(String temperature) {
        try {
            return Math.round(Float.parseFloat(temperature));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Selects the page of the key; an unknown or missing key selects the first page.
     */
    private void selectCity(String locationKey) {
        if (pages.isEmpty()) {
            currentIndex = 0;
            currentLocationKey = null;
            return;
        }
        int index = locationKey == null ? -1 : locationKeys.indexOf(locationKey);
        pager.setCurrentItem(Math.max(index, 0), false);
        onPageShown(pager.getCurrentItem());
    }

    private void onPageShown(int position) {
        currentIndex = position;
        currentLocationKey = position < locationKeys.size() ? locationKeys.get(position) : null;
        if (position < icons.size()) {
            int background = IconBackgroundUtil.getBackgroundResId(icons.get(position), temps.get(position));
            animationLayout.setBackgroundResource(background);
            animationLayout.setCurrentBackground(background);
            animationLayout.setTime(periods.get(position));
            animationLayout.removeCallbacks(startAnimation);
            animationLayout.post(startAnimation);
        }
    }

    /**
     * Runs once the layout has its size: the scenes place their sprites by the painter's size.
     */
    private final Runnable startAnimation = new Runnable() {
        @Override
        public void run() {
            animationLayout.stop();
            animationLayout.start();
        }
    };

    private void showShare() {
        if (pages.isEmpty()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_share_container, ShareFragment.newInstance(ShareFragment.SHARE_TYPE_CARD))
                .addToBackStack("share")
                .commit();
    }

    public FrameLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * The page on screen, null while no city is shown.
     */
    public VerticalSlidingView getSlidingView() {
        return pages.isEmpty() ? null : pages.get(currentIndex);
    }

    public View getFooterView() {
        return footerView;
    }

    public View getShareButton() {
        return shareButton;
    }

    /**
     * The current weather icon code of each page, in page order.
     */
    public List<String> getIcons() {
        return icons;
    }

    /**
     * The current temperature of each page, in page order.
     */
    public List<Integer> getTemps() {
        return temps;
    }

    private final PagerAdapter pageAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    /**
     * Rebinds the pages after a refresh and ends the pull's refresh indicator. A failed first
     * locate with no city falls back to the configured default city.
     */
    private final BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshLayout.setRefreshing(false);
            if (intent.getBooleanExtra("weather", false)) {
                String key = intent.getStringExtra("location_key");
                bindCities(pages.isEmpty() && key != null ? key : currentLocationKey);
            } else if (pages.isEmpty() && (intent.getBooleanExtra("connect_timeout", false)
                    || intent.getBooleanExtra("connect_faild", false))) {
                String defaultCity = CommonUtils.getDefaultCityAfterLocateFail(MainActivity.this);
                LogUtils.logInfo("Weather", "MainActivity locate failed, default city : %s", defaultCity);
                if (!TextUtils.isEmpty(defaultCity)) {
                    LocateHelp.getInstance().getDefaultCityAsync(defaultCity);
                }
            }
        }
    };

    /**
     * Sent by UpdateLocation when location is off.
     */
    private final BroadcastReceiver noLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Snackbar.make(contentLayout, R.string.miniapp_widget_no_location_desc, Snackbar.LENGTH_LONG).show();
        }
    };
}
