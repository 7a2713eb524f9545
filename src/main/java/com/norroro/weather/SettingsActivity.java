package com.norroro.weather;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.view.Gravity;
import android.view.View;

import com.bravatro.Utils.SharePreferenceUtils;
import com.norroro.weather.Helper.ForcastHelper;
import com.norroro.weather.config.SettingConfig;
import com.norroro.weather.data.DataManager;
import com.norroro.weather.notification.WeatherResidentNotification;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.view.SettingsItemLayout;
import com.norroro.weather.view.TimePickerPop;

/**
 * The settings, opened from MainActivity: the default-preference keys of R.xml.settings, and the
 * forecast reminder switches and times that ForcastHelper reads through SettingConfig.
 */
public class SettingsActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SwitchPreference forcastMaster;
    private SwitchPreference forcastMorning;
    private SwitchPreference forcastNight;
    private SettingsItemLayout morningTime;
    private SettingsItemLayout nightTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Seeds the stored update level, so its list shows the level in use.
        CustomizeUtils.getAutoUpdateLevel2(this);
        addPreferencesFromResource(R.xml.settings);
        ((ListPreference) findPreference("settings_temp"))
                .setValue(CommonUtils.readTempUnitSetting(this) ? "1" : "0");

        forcastMaster = (SwitchPreference) findPreference("key_switch_settings_forcast_master");
        forcastMorning = (SwitchPreference) findPreference("key_switch_settings_forcast_morning");
        forcastNight = (SwitchPreference) findPreference("key_switch_settings_forcast_night");
        forcastMaster.setOnPreferenceChangeListener(forcastSwitchListener);
        forcastMorning.setOnPreferenceChangeListener(forcastSwitchListener);
        forcastNight.setOnPreferenceChangeListener(forcastSwitchListener);
        showForcastSwitches();

        morningTime = (SettingsItemLayout) findViewById(R.id.settings_morning_time);
        nightTime = (SettingsItemLayout) findViewById(R.id.settings_night_time);
        showForcastTimes();
        morningTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickForcastTime(0, "key_settings_forcast_moningtime");
            }
        });
        nightTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickForcastTime(1, "key_settings_forcast_nighttime");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * A changed value is taken up where the code reads it: the pages rebind on MainActivity's
     * resume, the widgets redraw on UNIT_BROADCAST from the "weather" file's unit, the update job
     * is rescheduled and the resident notification is posted or removed.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("settings_temp".equals(key) || "setting_notification".equals(key)) {
            MainActivity.needRefresh = true;
        }
        if ("settings_temp".equals(key)) {
            getSharedPreferences("weather", Context.MODE_PRIVATE).edit()
                    .putBoolean("unit", "1".equals(sharedPreferences.getString(key, "1"))).apply();
            WeatherApplication.getInstance().sendAppBroadcast(new Intent("com.norroro.weather.UNIT_BROADCAST"));
            WeatherResidentNotification.getInstance().show();
        } else if ("settings_update_frequency".equals(key)) {
            DataManager.delayJobScheduler2(this,
                    SharePreferenceUtils.getInstance().getCityLong(this, "key_last_record_time", -1L));
        } else if ("setting_notification_resident".equals(key)) {
            if (sharedPreferences.getBoolean(key, false)) {
                WeatherResidentNotification.getInstance().show();
            } else {
                // the id WeatherResidentNotification posts with
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1011);
            }
        }
    }

    /**
     * An unset morning or night switch follows the master switch, as ForcastHelper reads them.
     */
    private void showForcastSwitches() {
        forcastMaster.setChecked(ForcastHelper.getInstance().isMasterEnabled(this));
        forcastMorning.setChecked(ForcastHelper.getInstance().isMorningEnabled(this));
        forcastNight.setChecked(ForcastHelper.getInstance().isNightEnabled(this));
    }

    private void showForcastTimes() {
        morningTime.setDescribText(SettingConfig.getInstance().getString(this,
                "key_settings_forcast_moningtime", "07:00"));
        nightTime.setDescribText(SettingConfig.getInstance().getString(this,
                "key_settings_forcast_nighttime", "20:00"));
    }

    /**
     * type 0 is the morning time, 1 the night time; the picked time is saved as "HH:mm" and the
     * alarms are rescheduled from it.
     */
    private void pickForcastTime(int type, final String key) {
        TimePickerPop pop = new TimePickerPop(this, type);
        pop.setOnTimePickedListener(new TimePickerPop.OnTimePickedListener() {
            @Override
            public void onTimePicked(int hour, int minute) {
                SettingConfig.getInstance().saveString(SettingsActivity.this, key,
                        CommonUtils.padTwoDigits(hour) + ":" + CommonUtils.padTwoDigits(minute));
                showForcastTimes();
                ForcastHelper.getInstance().scheduleAlarms(SettingsActivity.this);
            }
        });
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private final Preference.OnPreferenceChangeListener forcastSwitchListener =
            new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            SettingConfig.getInstance().saveBoolean(SettingsActivity.this, preference.getKey(),
                    (Boolean) newValue);
            showForcastSwitches();
            ForcastHelper.getInstance().scheduleAlarms(SettingsActivity.this);
            return true;
        }
    };
}
