/*
 * Runs as a scheduled job that reads the configured auto-update frequency into
 * UpdateStatus.initialMode. When that value is not zero, it asks DataManager for an automatic
 * update, then finishes at once.
 */
package com.norroro.weather.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.norroro.weather.WeatherApplication;
import com.norroro.weather.data.DataManager;
import com.norroro.weather.data.UpdateStatus;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.util.LogUtils;

public class UpdateScheduler extends JobService {
    private Context context;
    private String tag = "UpdateScheduler";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logInfo("Weather" , "UpdateScheduler onCreate");
        WeatherApplication.getInstance();
        context = WeatherApplication.getContext();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo("Weather" , "UpdateScheduler onDestroy");
    }

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        LogUtils.logInfo("Weather" , "UpdateScheduler onStartJob");

        // A frequency of 0 turns automatic updates off; UpdateService also reads this value when
        // the screen turns on.
        UpdateStatus.initialMode = CustomizeUtils.getUpdateFrequencyHours(CustomizeUtils.getAutoUpdateLevel2(context));
        LogUtils.logInfo("Weather" , "UpdateScheduler onStartJob.The sAutoUpdate is : %d" , UpdateStatus.initialMode);
        if (UpdateStatus.initialMode != 0) {
            DataManager.getInstance().dispatchAutoUpdate2();
        }

        // The job is finished here without a reschedule, so the true return only covers the time
        // until this call.
        jobFinished(jobParameters, false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        LogUtils.logInfo("Weather" , "UpdateScheduler onStopJob");
        // Returning false means a stopped job is not retried.
        return false;
    }

}
