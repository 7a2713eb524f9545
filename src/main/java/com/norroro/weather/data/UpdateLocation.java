/*
 * Obtains one location fix for a weather refresh, either from the Baidu LocationClient or from the
 * platform LocationManager's network and GPS providers. getLocation2 runs on a worker thread and
 * posts numbered messages to a main-looper Handler: 0 requests LocationManager updates, 1 removes
 * them, 2 starts the Baidu client and 3 stops it. The listeners and onReceiveLocation store the
 * newest fix in mGpsLocation or mNetworkLocation and set mUpdated, which getLocation2 polls; its
 * finally block posts the matching stop message. After a successful getLocation2,
 * getBetterLocation chooses between the stored GPS and network fixes. The worker thread and the
 * main thread share these fields, and a CountDownLatch makes the worker wait for message 0.
 */
package com.norroro.weather.data;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norroro.weather.WeatherApplication;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.util.LogUtils;

import java.util.concurrent.CountDownLatch;

public class UpdateLocation implements BDLocationListener {

    private String logTag = "UpdateLocation";

    /**
     * True once at least one provider has a registered listener; while it is set,
     * requestLocationUpdate2 does not register again, and removeLocationUpdate acts only when it
     * is set.
     */
    private boolean mRequestUpdateSuccess = false;
    /**
     * A new latch is made in getLocation2 for each platform request, and handler case 0 counts it
     * down on the main thread; volatile so the main thread sees the latch the worker just
     * assigned.
     */
    private volatile CountDownLatch mRequestDone;
    /**
     * Set when any listener or onReceiveLocation stores a non-null fix; getLocation2 clears it
     * before requesting and again when it consumes a fix.
     */
    private boolean mUpdated = false;

    private Context mContext;
    private LocationClient locationClient = null;
    private LocationManager mLocationManager;
    private LocationListener mGpsListener = null;
    private LocationListener mNetworkListener = null;
    /**
     * Latest fixes; mNetworkLocation also receives fixes converted from the Baidu client, so it
     * holds whichever of those two arrived last.
     */
    private Location mGpsLocation = null;
    private Location mNetworkLocation = null;
    private boolean mCoarseLocationAllowed = true;
    private boolean mFineLocationAllowed = true;
    /**
     * These flags record which providers have a registered listener, so removeLocationUpdate
     * unregisters only those.
     */
    private boolean mCoarseUpdatesRequested = false;
    private boolean mFineUpdatesRequested = false;
    /**
     * Counts re-posted removal attempts; once it exceeds 2, removeLocationUpdate stops retrying
     * and resets the request state.
     */
    private int mRemovedRetry = 0;

    public UpdateLocation(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Stores only non-null fixes; the status and provider enable or disable callbacks do
        // nothing.
        mGpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location gpsLocation) {
                LogUtils.logError("Weather", "UpdateLocation GPS onLocationChanged.");
                if (gpsLocation != null) {
                    mGpsLocation = gpsLocation;
                    mUpdated = true;
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Same as the GPS listener, but it writes to mNetworkLocation, the slot the Baidu callback
        // also writes.
        mNetworkListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location networkLocation) {
                LogUtils.logError("Weather", "UpdateLocation Network onLocationChanged.");

                if (networkLocation != null) {
                    mNetworkLocation = networkLocation;
                    mUpdated = true;
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
    }

    /**
     * Runs on the main looper, so listeners registered here receive their callbacks on the main
     * thread. Each case first removes any queued copies of its own message, so repeated posts
     * collapse into one run.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 0:
                        handler.removeMessages(0);
                        requestLocationUpdate2();
                        // Releases the waiting getLocation2 whatever requestLocationUpdate2
                        // returned; getLocation2 then decides by reading mRequestUpdateSuccess.
                        mRequestDone.countDown();
                        break;
                    case 1:
                        handler.removeMessages(1);
                        removeLocationUpdate();
                        break;
                    case 2:
                        handler.removeMessages(2);
                        startBDLocationUpdate();
                        break;
                    case 3:
                        handler.removeMessages(3);
                        stopBDLocationUpdate2();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onReceiveLocation(BDLocation location) {
        String type = "";
        try {
            if (location != null) {
                if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    type += " network (" + location.getNetworkLocationType() + ")";
                } else if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    type += " gps (" + location.getSatelliteNumber() + " satellites)";
                } else {
                    type += " #" + location.getLocType();
                }

                Location mBaiduLocation = new Location("baidu: " + type);
                mBaiduLocation.setLongitude(location.getLongitude());
                mBaiduLocation.setLatitude(location.getLatitude());
                mBaiduLocation.setAccuracy(location.getRadius());
                // Both timestamps come from device clocks at the moment of receipt, not from the
                // fix itself, so isBetterLocation compares arrival times.
                mBaiduLocation.setTime(System.currentTimeMillis());
                mBaiduLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                mNetworkLocation = mBaiduLocation;
                mUpdated = true;
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("Weather", e, "An Exception occurred when BaiduLocationClient stop in onReceiveLocation. ");
        } finally {
            // In finally, so stop message 3 is posted after every callback, including one with a
            // null location or an exception; the client therefore stops after its first callback.
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * get location.
     */
    public boolean getLocation2() {
        // Blocks the calling thread for up to about 30 seconds: a 500 ms pause (longer until the
        // main looper has run its request), then 10 polls 3000 ms apart. It must run off the main
        // thread, since the requests it posts run on the main looper and could not run during
        // these sleeps.
        boolean isUpdated = false;
        // The chosen path is kept in a final flag, so the finally block stops the same source that
        // was started.
        boolean appAndServiceAvailable = CustomizeUtils.isMiddleManAvailable(mContext);
        final boolean serviceEnable = CustomizeUtils.isUseBaiDuLocation2(mContext, appAndServiceAvailable);
        try {
            // Cleared before any request, so a fix left over from an earlier call is not counted.
            mUpdated = false;
            if (serviceEnable) {

                // Without a network the Baidu path returns false at once; the finally block still
                // posts message 3.
                if (NetworkStatus.isNetworkAvailable(mContext)) {
                    handler.sendEmptyMessage(2);
                } else {
                    return isUpdated;
                }
            } else {
                if (isLocationOpen()) {
                    mRequestDone = new CountDownLatch(1);
                    handler.sendEmptyMessage(0);
                    try {
                        // Gives the main-thread handler time to run requestLocationUpdate2, and
                        // waits until it has run, before mRequestUpdateSuccess is read.
                        Thread.sleep(500);
                        mRequestDone.await();
                    } catch (Exception e) {
                    }
                    // Stays false when requestLocationUpdate2 registered no provider, for example
                    // with the screen off, airplane mode on or no location permission; the finally
                    // block still posts message 1.
                    if (!mRequestUpdateSuccess) {
                        return isUpdated;
                    }
                } else {
                    // Location is off. With the screen on, a broadcast asks the app to show a
                    // no-location message and the call fails. With the screen off, it falls
                    // through to the polling loop with nothing requested.
                    if (CustomizeUtils.isScreenOn2(mContext)) {
                        Intent noLocation = new Intent("com.norroro.weather.shownolocationsnackbar");
                        WeatherApplication.getInstance().sendAppBroadcast(noLocation);
                        return isUpdated;
                    }
                }
            }

            // Polls up to 10 times, 3000 ms apart. For example, a fix arriving 7 s after the loop
            // starts is seen at the fourth check (i = 3, at 9 s). Losing the network ends the wait
            // early with false.
            for (int i = 0; i < 10; i++) {
                LogUtils.logDebug("Weather", "UpdateLocation getLocation().mLocationUpdated is %b, retryTime : %d", mUpdated, i);
                if (mUpdated) {
                    isUpdated = true;
                    // Consumed here, so the next call starts from false.
                    mUpdated = false;
                    break;
                } else {
                    if (NetworkStatus.isNetworkAvailable(mContext)) {
                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                        }
                    } else {
                        LogUtils.logError("Weather", "UpdateLocation get location network is disconnected.");
                        break;
                    }
                }
            }
        } finally {
            // Stops whichever source was started, on every exit path including the early returns.
            if (serviceEnable) {
                handler.sendEmptyMessage(3);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
        return isUpdated;
    }

    /**
     * Creates the client on first use and registers this object as its listener. It then starts a
     * battery-saving request with GPS off, in bd09ll coordinates, with a 10000 ms scan span.
     * stopBDLocationUpdate2 undoes this after the first callback.
     */
    private void startBDLocationUpdate() {
        LogUtils.logInfo("Weather", "UpdateLocation startBDLocationUpdate");

        if (locationClient == null) {
            locationClient = new LocationClient(mContext);
        }
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("bd09ll");
        option.setScanSpan(10000);
        option.setIsNeedAddress(false);
        option.setOpenGps(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    private void stopBDLocationUpdate2() {
        LogUtils.logInfo("Weather", "UpdateLocation stopBDLocationUpdate()");
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(this);
            // Cleared so the next start builds a new client; the null check makes any further stop
            // messages do nothing.
            locationClient = null;
        }
    }

    /**
     * Requests location updates from the network and GPS providers.
     *
     * @return whether the request was done
     */
    private boolean requestLocationUpdate2() {
        LogUtils.logInfo("Weather", "UpdateLocation requestLocationUpdate().mRequestUpdateSuccess : %b", mRequestUpdateSuccess);
        // Registers only when nothing is registered yet, the screen is on, location mode is on and
        // airplane mode is off.
        if (!mRequestUpdateSuccess && CustomizeUtils.isScreenOn2(mContext) && mLocationManager != null && isLocationOpen() && !isAirplaneModeOn()) {
            try {
                // Each provider is registered separately behind its own permission check, so
                // coarse permission alone still yields network updates; both use a 10000 ms and 1
                // m minimum.
                if (mCoarseLocationAllowed &&
                        ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            10000, 1, mNetworkListener);
                    mCoarseUpdatesRequested = true;
                }
                if (mFineLocationAllowed &&
                        ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            10000, 1, mGpsListener);
                    mFineUpdatesRequested = true;
                }
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("Weather", e, "An Exception occurred because of requestLocationUpdates failed");
                e.printStackTrace();
                if (mCoarseUpdatesRequested || mFineUpdatesRequested) {
                    mRequestUpdateSuccess = true;
                    mUpdated = false;
                }
                return false;
            } finally {
                // Marks success whenever at least one provider was registered, even if the other
                // one threw, so removeLocationUpdate will later unregister it.
                if (mCoarseUpdatesRequested || mFineUpdatesRequested) {
                    mRequestUpdateSuccess = true;
                    mUpdated = false;
                }
            }

            return true;
        } else {
            // When the conditions fail and airplane mode is off, it returns true without
            // registering anything. Only airplane mode posts removal message 1 and returns false.
            if (!isAirplaneModeOn()) {
                return true;
            }
            handler.sendEmptyMessage(1);
        }
        return false;
    }

    public void removeLocationUpdate() {
        LogUtils.logDebug("Weather", "UpdateLocation removeLocationUpdate. mRequestUpdateSuccess : %b", mRequestUpdateSuccess);
        // Does nothing unless a request succeeded.
        if (mRequestUpdateSuccess) {
            try {
                if (mCoarseUpdatesRequested) {
                    // removeUpdates is called only while the permission is still granted; the
                    // requested flag is cleared either way unless removeUpdates throws.
                    if (mNetworkListener != null && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        mLocationManager.removeUpdates(mNetworkListener);
                    }
                    mCoarseUpdatesRequested = false;
                }

                if (mFineUpdatesRequested) {
                    if (mGpsListener != null && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        mLocationManager.removeUpdates(mGpsListener);
                    }
                    mFineUpdatesRequested = false;
                }
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("Weather", e, "An exception occurred when removeLocationUpdate.");
            } finally {
                // If an exception left a flag set, the removal is re-posted as message 1 while
                // mRemovedRetry is at most 2. With counts 0, 1 and 2 it re-posts, and on the
                // fourth attempt it resets the state.
                if (!mCoarseUpdatesRequested && !mFineUpdatesRequested) {
                    mRequestUpdateSuccess = false;
                    mUpdated = false;
                    mRemovedRetry = 0;
                } else {
                    if (mRemovedRetry > 2) {
                        mRequestUpdateSuccess = false;
                        mUpdated = false;
                        mRemovedRetry = 0;
                    } else {
                        mRemovedRetry++;
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }
    }

    /**
     * The result depends only on the secure LOCATION_MODE setting being anything other than off;
     * the provider checks feed only the verbose log.
     */
    private boolean isLocationOpen() {
        boolean isLocationOpen = false;
        int location_mode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        if (location_mode != Settings.Secure.LOCATION_MODE_OFF) {
            isLocationOpen = true;
        }
        PackageManager pm = mContext.getApplicationContext().getPackageManager();
        boolean isNetworkProvideEnable = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) &&
                pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
        boolean isGPSProvideEnable = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        LogUtils.logVerbose("Weather", "UpdateLocation.isLocationOpen().isLocationOpen = %b, isNetworkProvideEnable = %b, isGPSProvideEnable = %b", isLocationOpen,
                isNetworkProvideEnable, isGPSProvideEnable);
        return isLocationOpen;
    }

    /**
     * Reads the global airplane-mode setting; a missing setting leaves the value 0 and counts as
     * off.
     */
    private boolean isAirplaneModeOn() {
        boolean isAirplaneModeOn = false;
        int airplaneMode = 0;
        try {
            airplaneMode = android.provider.Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (airplaneMode == 1) {
            isAirplaneModeOn = true;
        }
        return isAirplaneModeOn;
    }

    /**
     * Returns the GPS fix when isBetterLocation prefers it, otherwise the network fix. With both
     * null, isBetterLocation returns false and the result is null.
     */
    public Location getBetterLocation() {
        Location betterLocation;
        if (isBetterLocation(mGpsLocation, mNetworkLocation)) {
            betterLocation = mGpsLocation;
            LogUtils.logInfo("Weather", "BetterLocation.GpsLocation");
        } else {
            betterLocation = mNetworkLocation;
            LogUtils.logInfo("Weather", "BetterLocation.NetworkLocation");
        }
        return betterLocation;
    }

    /**
     * Determines whether one Location reading is better than the current Location fix
     *
     * @param location            The new Location that you want to evaluate
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     */
    private boolean isBetterLocation(Location location, Location currentBestLocation) {
        // A null candidate never wins, and any non-null candidate beats a null current fix.
        if (location == null) return false;
        else if (currentBestLocation == null) return true;
        // Check whether the new location fix is newer or older
        long timeDelta = location.getElapsedRealtimeNanos() - currentBestLocation.getElapsedRealtimeNanos();
        // Fixes more than 11 s apart are decided by age alone; for example, a GPS fix 12 s newer
        // wins and one 12 s older loses, whatever the accuracy.
        if (timeDelta > TIME_DELTA_THRESHOLD) {
            return true;
        } else if (timeDelta < -TIME_DELTA_THRESHOLD) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        if (!location.hasAccuracy()) return false;
        else if (currentBestLocation.hasAccuracy() &&
                location.getAccuracy() >= currentBestLocation.getAccuracy()) {
            return false;
        }
        return true;
    }

    /**
     * 11 seconds in nanoseconds, the unit of getElapsedRealtimeNanos.
     */
    private static final long TIME_DELTA_THRESHOLD = 11 * 1000000000L;
}
