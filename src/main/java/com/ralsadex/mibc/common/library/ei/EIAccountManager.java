/*
 * Resolves two per-device values, "ei" and "uuid", first from this app's own content provider at
 * the authority packageName + ".EIProvider", then from the providers of other apps that declare a
 * shared intent action, copying any value found into its own provider. A missing uuid is generated
 * at random, while a missing ei starts an AsyncTask that sends device identifiers, encoded with
 * Codec and signed with SignUtils, to a server and stores the ei it returns. Until setContext is
 * called, lookups end in an exception and yield empty strings. Repeated server failures store a
 * time in SpUtils2 that blocks further loads for 24 hours.
 */
package com.ralsadex.mibc.common.library.ei;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralsadex.mibc.common.library.utils.Codec;
import com.ralsadex.mibc.common.library.utils.DeviceInfoUtils;
import com.ralsadex.mibc.common.library.utils.EILog;
import com.ralsadex.mibc.common.library.utils.SignUtils;
import com.ralsadex.mibc.common.library.utils.SpUtils2;
import com.ralsadex.mibc.common.library.utils.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号相关
 *
 */
public class EIAccountManager {
    /**
     * The holder class is initialised on the first getInstance call, so the JVM builds the
     * singleton lazily and only once.
     */
    private static class InstanceHolder {
        private final static EIAccountManager INSTANCE = new EIAccountManager();
    }

    static final String equipmentBaseUrl = "https://equipment.cloud.example";
    /**
     * The system property "ei.url", read when the request is built, replaces this address if set.
     */
    static final String deviceIdUrl = equipmentBaseUrl + "/api/v1/deviceId/get";

    /**
     * Shared by every provider, preference and device lookup, including those made from the
     * background task.
     */
    private Context context;
    private static String uuidCache = "";
    /**
     * Counts failed loads and is never reset on success; the sixth failure since the last reset
     * takes it from 5 to 6, which is above 5, stores last_fail_time and sets it back to 0.
     */
    private static int failCount = 0;

    public static EIAccountManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * doInBackground performs the GET on a worker thread; onPostExecute then runs on the main
     * thread and saves a non-empty result.
     */
    private class LoadEiTask extends AsyncTask<Void, Void, String> {

        /**
         * Each non-empty value is added both as a query parameter and to signParams in the same
         * order, so the signature covers the values in URL order; si is always appended, even when
         * the uuid is empty.
         */
        private String buildRequestUrl() {
            StringBuilder sbUrl = new StringBuilder();
            List<String> signParams = new ArrayList<>();

            // uuid
            String uuid = getUuid();
            // getUuid is synchronized on the manager and may read a provider or generate and save
            // a new uuid before the request is sent.
            sbUrl.append(System.getProperty("ei.url", deviceIdUrl)).append("?si=").append(uuid);
            signParams.add(uuid);

            // me
            String myImei = DeviceInfoUtils.getImei(context);
            if (!TextUtils.isEmpty(myImei)) {
                String enc = Codec.encode(myImei);
                signParams.add(enc);
                sbUrl.append("&me=").append(enc);
            }

            // ad
            String sdAndroidId = Settings.Secure
                    .getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(sdAndroidId)) {
                String enc = Codec.encode(sdAndroidId);
                signParams.add(enc);
                sbUrl.append("&ad=").append(enc);
            }

            // se
            String serial = DeviceInfoUtils.getSerial(context);
            if (!TextUtils.isEmpty(serial)) {
                String enc = Codec.encode(serial);
                signParams.add(enc);
                sbUrl.append("&se=").append(enc);
            }

            // mc
            String macAdr = DeviceInfoUtils.getMacAddress2(context);
            if (!TextUtils.isEmpty(macAdr)) {
                String enc = Codec.encode(macAdr);
                signParams.add(enc);
                // Only mc and dto are URL-encoded here; signParams keeps the value before that
                // escaping.
                sbUrl.append("&mc=").append(UrlUtils.urlEncode(enc));
            }

            String dto = android.os.Build.MODEL;
            if(!TextUtils.isEmpty(dto)) {
                //当前设备model，需要编码
                signParams.add(dto);
                sbUrl.append("&dto=").append(UrlUtils.urlEncode(android.os.Build.MODEL));
            }

            String pack = context.getPackageName();
            if (!TextUtils.isEmpty(pack)) {
                signParams.add(pack);
                sbUrl.append("&pkg=").append(pack);
            }

            String[] signParamsArr = new String[signParams.size()];
            for (int i = 0; i < signParams.size(); i++) {
                signParamsArr[i] = signParams.get(i);
            }
            String sign = SignUtils.sign(signParamsArr);
            EILog.i("EIAccountManager", "load sign %s ", sign);
            // With an empty signature the sign parameter is left out entirely.
            if (!TextUtils.isEmpty(sign)) {
                sbUrl.append("&sign=").append(sign);
            }

            EILog.i("EIAccountManager", "load ei url is %s", sbUrl.toString());
            return sbUrl.toString();
        }

        /**
         * Reads the whole stream in 1024-byte chunks and decodes it with the platform default
         * charset; a body that is not a JSON object throws JSONException, which doInBackground
         * counts as a failure.
         */
        private JSONObject readJson(InputStream inputStream) throws IOException, JSONException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }

            String result = bos.toString();
            bos.close();
            return new JSONObject(result);
        }

        /**
         * Null entries are skipped and an IOException from close is swallowed.
         */
        private void closeAll(Closeable... closeables) {
            try {
                for (Closeable closeable : closeables) {
                    if (closeable != null) {
                        closeable.close();
                    }
                }
            } catch (IOException ignored) {
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            InputStream inputStream = null;
            HttpURLConnection httpConn = null;

            String ei;
            try {
                URL url = new URL(buildRequestUrl());
                httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setRequestProperty("Cache-Control", "no-cache");
                // Connect and read each wait at most 5000 ms; a timeout throws and is counted in
                // the catch block.
                httpConn.setConnectTimeout(5000);
                httpConn.setReadTimeout(5000);
                httpConn.setDoInput(true);
                httpConn.setRequestMethod("GET");
                httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

                int respStatus = httpConn.getResponseCode();
                EILog.i("EIAccountManager", "load ei status code is %d", respStatus);

                // Only status 200 is read; any other status falls through to the failure count
                // below.
                switch (respStatus) {
                    case HttpURLConnection.HTTP_OK:
                        inputStream = httpConn.getInputStream();
                        JSONObject respJson = readJson(inputStream);
                        EILog.i("EIAccountManager", "loadEI  result: %s ", respJson.toString());

                        // getJSONObject throws if "data" is absent or not an object, which lands
                        // in the catch block; a data object without "ei" breaks out to the failure
                        // count.
                        JSONObject dataJson = respJson.getJSONObject("data");
                        if (dataJson == null || !dataJson.has("ei")) {
                            break;
                        }

                        ei = dataJson.getString("ei");
                        return ei;
                }

                // 如果请求多次失败，标记时间，24小时后重试
                if (++failCount > 5) {
                    failCount = 0;
                    SpUtils2.putLong(context, "last_fail_time", System.currentTimeMillis());
                }
            } catch (Exception e) {
                EILog.printStackTrace(e);
                // 如果请求多次失败，标记时间，24小时后重试
                if (++failCount > 5) {
                    failCount = 0;
                    SpUtils2.putLong(context, "last_fail_time", System.currentTimeMillis());
                }
            } finally {
                // Clearing the flag here, on the worker thread, lets loadEi start a new task after
                // this one finishes, whatever the outcome.
                loadingEi = false;
                closeAll(inputStream);
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            EILog.i("EIAccountManager", "onPostExecute ei: %s ", result);
            if (!TextUtils.isEmpty(result) && context != null) {
                saveToProvider("ei", result);
            }
        }
    }

    /**
     * Passes the key as selection arguments with no selection and returns the "value" column of
     * the first row; it returns null when there are no rows, the provider is absent, or the query
     * throws.
     */
    private String queryProvider(String packageName, String key) {
        String accountId = null;
        Cursor localCursor = null;
        try {
            String authority = packageName + ".EIProvider";
            Uri uri = Uri.parse("content://" + authority + "/account");
            localCursor = context.getContentResolver().query(uri, null, null, new String[]{key}, null);
            if (localCursor != null && localCursor.getCount() != 0) {
                if (localCursor.moveToNext()) {
                    accountId = localCursor.getString(localCursor.getColumnIndex("value"));
                    return accountId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
        }
        return accountId;
    }

    /**
     * Stops at the first non-empty result from another app; for "ei", finding nothing returns null
     * and leaves loading to getEi, and any exception here returns an empty string.
     */
    private String resolveAccount(String key) {
        String accountId = null;
        try {
            //查询自己应用的provider
            accountId = queryProvider(context.getPackageName(), key);
            if (TextUtils.isEmpty(accountId)) {
                accountId = null;
                // 如果自己的provider没有查到则去查其他app的provider，如果查到，则保存到自己的provider里
                // find first app in Device that have EIProvider
                Intent intent = new Intent("com.ralsadex.mibc.common.library.Action");
                PackageManager packageManager = context.getPackageManager();
                // The provider authority for each package is derived from its package name, so
                // only packages with an activity for this action are asked.
                List<ResolveInfo> shareApps = packageManager.queryIntentActivities(intent, 0);
                EILog.i("EIAccountManager", "shareApps :%d ",shareApps.size());
                for (ResolveInfo shareApp : shareApps) {
                    String othersPackageName = shareApp.activityInfo.packageName;
                    EILog.i("EIAccountManager", "packageName :%s ",othersPackageName);
                    accountId = queryProvider(othersPackageName, key);
                    if (!TextUtils.isEmpty(accountId)) {
                        break;
                    }
                }

                //如果本机上都没有其他app的ei，则直接uuid
                if (TextUtils.isEmpty(accountId)){
                    if (key.equals("uuid")){
                        accountId = UUID.randomUUID().toString();
                        EILog.i("EIAccountManager", "randomUUID :%s ",accountId);
                        saveToProvider(key, accountId);
                    }
                }else {
                    // 找到其他的应用的ei，并保存到自己的provider里
                    saveToProvider(key, accountId);
                }
            }
            EILog.i("EIAccountManager", "key : %s ,  accountId :%s ",key, accountId);
        } catch (Exception ignored) {
            accountId = "";
        }
        return accountId;
    }

    /**
     * Inserts into this app's own provider only; failures are printed and otherwise ignored.
     */
    private void saveToProvider(String key, String value) {
        try {
            String authority = context.getPackageName() + ".EIProvider";
            Uri uri = Uri.parse("content://" + authority + "/account");
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            context.getContentResolver().insert(uri, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set under the synchronized loadEi and cleared by the task's worker thread, so it is volatile
     * to make that clearing visible.
     */
    private static volatile boolean loadingEi = false;

    /**
     * Returns early when no context is set or the last stored failure time is within 24 hours;
     * otherwise it starts a task only if none is already running.
     */
    private synchronized void loadEi() {
        if (context == null || !isRetryDue()) {
            EILog.i("EIAccountManager", "loadEI  frequently ! ");
            return;
        }

        if (!loadingEi){
            loadingEi = true;
            EILog.v("EIAccountManager", "loadEI ");
            new LoadEiTask().execute();
        }
    }

    private boolean isRetryDue() {
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int; with no stored time the
        // default 0 makes the difference the current epoch time, so a load is due.
        return System.currentTimeMillis() - SpUtils2.getLong(context, "last_fail_time", 0L) > 24 * 60 * 60 * 1000;
    }


    public void setContext(Context applicationContext) {
        this.context = applicationContext;
    }

    /**
     * Unlike getUuid this keeps no memory cache, so each call queries providers; it returns an
     * empty string at once while a load may start, and the loaded ei shows up only on a later
     * call.
     */
    public String getEi() {
        String ei = resolveAccount("ei");
        if (TextUtils.isEmpty(ei)) {
            loadEi();
            ei = "";
        } else {
            EILog.i("EIAccountManager", "ei :%s ",ei);
        }
        return ei;
    }

    /**
     * The first non-empty result is cached for the life of the process; an empty result from an
     * exception is looked up again on the next call.
     */
    public synchronized String getUuid() {
        EILog.i("EIAccountManager", "getUUID");
        if (TextUtils.isEmpty(uuidCache)) {
            uuidCache = resolveAccount("uuid");
        } else {
            EILog.i("EIAccountManager", "_uuid :%s ",uuidCache);
        }

        return uuidCache;
    }
}
