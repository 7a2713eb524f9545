/*
 * Reports a device activation event, throttled to one automatic report per local calendar day, and
 * queues payloads in the default shared preferences while the network is down. logActive checks
 * the daily gate and an in-progress flag, then doLogActive builds the JSON through
 * PushActionEntity on a pool thread. The worker either stores that JSON offline or sends it, then
 * replays and clears any queued payloads. The last sync and last offline times are cached in
 * fields, persisted under preference keys, and compared with today by need.
 */
package com.ralsadex.mibc.library.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralsadex.base.NetworkHelper;
import com.ralsadex.base.thread.ThreadPool;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.utils.PLog;

import java.util.Calendar;

import org.json.JSONException;

public class LogActiveSync {
    /**
     * ACTION_AUTO is subject to the once-per-day gate in logActive and offline, while
     * ACTION_MANUAL bypasses both; getJsonLogActive encodes them as "20" and "10".
     */
    public static final int ACTION_AUTO = 0;
    public static final int ACTION_MANUAL = 1;

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, which
     * gives lazy construction with thread-safe publication of the single instance.
     */
    private static class SingleHolder {
        private static final LogActiveSync sInst = new LogActiveSync();
    }

    public static LogActiveSync getInstance() {
        return SingleHolder.sInst;
    }

    private static final String TAG = "LogActiveSync";

    private static final String KEY_LAST_ACTION_REPORT_TIMES = "KEY_LAST_ACTION_REPORT_TIMES";

    private static final String KEY_LAST_ACTION_OFFLINE_TIMES = "KEY_LAST_ACTION_OFFLINE_TIMES";

    private static final String KEY_ACTION_REPORT_CONTEXT = "KEY_ACTION_REPORT_LOG";

    private static final long AUTO_SYNC_TIMESPAN = 86400000L;

    /**
     * Set on the caller's thread before the job is queued and cleared in the worker's finally
     * block, so a logActive call that arrives while a job is still pending or running returns
     * early.
     */
    boolean mUploading;
    /**
     * Zero means "not yet loaded": getLastSyncTime then reads the persisted value, and
     * updateLastSyncTime overwrites both copies.
     */
    long mLastSyncTime;
    long mLastOfflineTime;

    /**
     * 上报激活数据
     * @param action 0:自动上报 1:手动上报(不限次数)
     */
    public void logActive(final int action) {
        PLog.v(TAG,"logActive action = %d",action);

        final Context context = TclPusher.getmContext();
        // The context comes from TclPusher; without it neither preferences nor device info can be
        // read, so every action, manual included, is dropped here.
        if (context == null) {

            PLog.i(TAG,"auto logActive context ==  null");
            return;
        }else if(action == ACTION_AUTO && !need(getLastSyncTime(context))){

            PLog.i(TAG,"auto logActive too frequently");
            return;
        }

        // The day gate is checked before this flag, so a throttled automatic call returns without
        // touching mUploading.
        if (mUploading) {
            PLog.w(TAG, "already uploading...");
            return;
        }

        PLog.i(TAG, "start logActive...");

        mUploading = true;
        doLogActive(action, context);
    }

    //无网络时，auto 激活信息离线后，一段时间不在重复自动激活
    private void offline(String json, Context context, int action){

        // Only automatic payloads are throttled offline; a manual payload is appended every time,
        // and an automatic one at most once per calendar day, with the day recorded before
        // writing.
        if(action == ACTION_AUTO){

            if(!need(getLastOfflineTime(context))){

                PLog.i(TAG,"auto save offline too frequently!");

                return;
            }

            updateLasOfflineTime(context);

        }

        writeLog(json, context);

    }


    /**
     * Keeps every queued payload in one pipe-separated string: a stored "A" plus a new "B" becomes
     * "A|B", and an empty store becomes just "B".
     */
    private void writeLog(String log, Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        String sum = sp.getString(KEY_ACTION_REPORT_CONTEXT, "");
        if (!TextUtils.isEmpty(sum)) {
            log = sum + "|" + log;
        }

        sp.edit().putString(KEY_ACTION_REPORT_CONTEXT, log).apply();

        PLog.i(TAG,"save offline log = %s : ",log);

    }

    private void doLogActive(final int action, final Context context) {

        // Everything below runs on a pool thread; mUploading stays true until the finally clause,
        // including on the early returns.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try{

                    String json = getJsonLogActive(action, context);

                    if (TextUtils.isEmpty(json)) {

                        PLog.i(TAG,"auto logActive isEmpty");

                        return;
                    }

                    // When NetworkHelper.getInstance().isConnected() is false, the payload goes to the offline store
                    // and the sync time stays unchanged.
                    if (!NetworkHelper.getInstance().isConnected()) {
                        PLog.w(TAG, "network unavailable   or  offline time");
                        offline(json, context, action);
                        return;
                    }

                    // A manual action always sends; an automatic one sends only when need reports
                    // that the last offline save fell on a different day than today, and in both
                    // cases the sync time is then updated.
                    if(action == ACTION_MANUAL ||  need(getLastOfflineTime(context))){

                        NetworkManager.getInstance().sendActive(json);
                    }

                    updateLastSyncTime(context);

                    //处理离线上报
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                    String oject = sp.getString(KEY_ACTION_REPORT_CONTEXT, "");
                    if (!TextUtils.isEmpty(oject)) {

                        PLog.i(TAG,"send offline  logactive = %s",oject);
                        NetworkManager.getInstance().sendActive(oject);
                    }

                    PreferenceManager.getDefaultSharedPreferences(context)
                            .edit().putString(KEY_ACTION_REPORT_CONTEXT, "").apply();

                }catch (Exception e){
                    // Any exception from building, sending or storing is only logged; the finally
                    // clause still clears mUploading so later calls can run.
                    PLog.printStackTrace(e);
                }finally {
                    mUploading = false;
                }
            }
        });

    }

    /**
     * Reads the app id saved under FIREBASEAPPLICATIONID, defaulting to "0". A JSONException
     * leaves the result empty, which doLogActive treats as nothing to send.
     */
    private String getJsonLogActive(int action, Context context) {

        PushActionEntity.Builder builder = new PushActionEntity.Builder();

        String appid = PreferenceManager.getDefaultSharedPreferences(context).getString("FIREBASEAPPLICATIONID", "0");

        String str_action = "";

        if (action == ACTION_MANUAL) {
            str_action = "10";
        } else {
            str_action = "20";
        }

        PLog.i(TAG, "uploadPushAction action =  %s ", str_action);

        builder.appId(appid).action(str_action).extra(context);
        String json = "";
        try {
            json = builder.build().toJsonString();
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * Lazy load from preferences; a stored 0 means no sync has been recorded yet, so the field
     * stays 0 and is read again on every call.
     */
    private long getLastSyncTime(Context context) {
        if (mLastSyncTime == 0) {
            mLastSyncTime = PreferenceManager.getDefaultSharedPreferences(context)
                    .getLong(KEY_LAST_ACTION_REPORT_TIMES, 0L);
        }
        return mLastSyncTime;
    }

    private void updateLasOfflineTime(Context context) {

        mLastOfflineTime = System.currentTimeMillis();

        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putLong(KEY_LAST_ACTION_OFFLINE_TIMES, mLastOfflineTime).apply();


    }


    private long getLastOfflineTime(Context context) {

        if (mLastOfflineTime == 0) {

            mLastOfflineTime = PreferenceManager.getDefaultSharedPreferences(context)
                    .getLong(KEY_LAST_ACTION_OFFLINE_TIMES, 0L);
        }

        return mLastOfflineTime;

    }

    private void updateLastSyncTime(Context context) {

        mLastSyncTime = System.currentTimeMillis();


        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putLong(KEY_LAST_ACTION_REPORT_TIMES, mLastSyncTime).apply();


    }

    /**
     * Turns both instants into a day key of year*1000 plus day-of-year in the default calendar;
     * since day-of-year never exceeds 366, each day gets a distinct key, e.g. day 45 of year Y
     * gives Y*1000+45. It returns true whenever the keys differ, so a time of 0 (the epoch's day)
     * or any earlier day counts as needing a report.
     */
    private boolean need(long lastSyncTime) {
        Calendar newCandar = Calendar.getInstance();
        int newDay = newCandar.get(Calendar.YEAR) * 1000 + newCandar.get(Calendar.DAY_OF_YEAR);
        Calendar lastSyn = Calendar.getInstance();
        lastSyn.setTimeInMillis(lastSyncTime);
        int lastDay = lastSyn.get(Calendar.YEAR) * 1000 + lastSyn.get(Calendar.DAY_OF_YEAR);

        PLog.i(TAG, " need  newDay = %d,  lastDay =  %d ", newDay, lastDay);

        return newDay != lastDay;
    }
}
