/*
 * Turns a list of config keys into one signed POST request and parses the JSON reply into Entry
 * objects. fetch joins the keys, lets Params fill and sign the form fields, and requestConfig
 * sends the form and reads the response. Failures along the way end as a null or partial list
 * instead of an exception reaching the caller.
 */
package com.ralsadex.ad.remoteconfig.cloud;

import android.content.Context;
import android.util.Log;

import com.ralsadex.ad.remoteconfig.cloud.utils.NetUtil;
import com.ralsadex.ad.remoteconfig.info.Entry;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudService {

    public interface CallBack {

    }

    public static List<Entry> fetch(Context context, List<String> keys, Params params) {
        return requestEntries(context, keys, params);
    }

    private static List<Entry> requestEntries(Context context, List<String> keys, Params params) {
        String names = joinKeys(keys);
        // No keys means no request: null is returned, which FetchConfigTask handles the same way
        // as a failed fetch.
        if (names == null)
            return null;

        HashMap<String, String> map = new HashMap<>();
        params.fillParams(context, names, map);
        List<Entry> entries = requestConfig(map);
        return entries;
    }

    private static List<Entry> requestConfig(HashMap<String, String> params) {
        List<Entry> entries = null;
        String path;
        HttpURLConnection urlConnection = null;
        JSONObject result;
        InputStream inputStream = null;
        int status;
        try {
            if (HttpApi.debugLog && params != null) Log.i("ad_config", "params:" + params.toString());
            // The test flag wins; otherwise the base URL comes from the adconfig.server system
            // property, falling back to the built-in host, and the fixed path is appended.
            if (HttpApi.useTestServer)
                path = "https://platform-test.config-service.example/api/v1/adControl/keys";
            else
                path = System.getProperty("adconfig.server", "https://platform.config-service.example") + "/api/v1/adControl/keys";
            urlConnection = NetUtil.openConnection2(path);
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            String encodeParams = NetUtil.encodeParams(params);
            // The form body is written before getResponseCode, which is the call that sends the
            // request and reads the reply.
            urlConnection.getOutputStream().write(encodeParams.getBytes());

            status = urlConnection.getResponseCode();
            if (HttpApi.debugLog) {
                Log.i("ad_config", "path:" + path);
                if (params != null) Log.i("ad_config", "status:" + status);
            }
            // Only HTTP 200 is parsed; any other status leaves entries null.
            switch (status) {
                case HttpURLConnection.HTTP_OK:
                    inputStream = urlConnection.getInputStream();
                    result = NetUtil.readJson(inputStream);
                    if (HttpApi.debugLog && params != null)
                        Log.i("ad_config", "result:" + result.toString());
                    String code = result.getString("code");
                    // Entries are created only for a code of "0"; another code returns null, while
                    // an exception midway through the loop returns the entries parsed so far.
                    if (code.equals("0")) {
                        entries = new ArrayList<>();
                        JSONObject data = result.getJSONObject("data");
                        JSONArray infos = data.getJSONArray("configuration");
                        int length = infos.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject info = infos.getJSONObject(i);
                            String key = info.getString("key");
                            // Boolean.valueOf is true only for "true" in any letter case, so
                            // "TRUE" gives true but "1" or "yes" give false.
                            boolean value = Boolean.valueOf(info.getString("value"));
                            entries.add(new Entry(key, value));
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            if (HttpApi.debugLog && params != null)
                Log.i("ad_config", "error:" + e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return entries;
    }

    /**
     * Joins keys with "|" separators: ["a","b","c"] becomes "a|b|c" and a single key is returned
     * alone; null or empty input gives null.
     */
    private static String joinKeys(List<String> keys) {
        if (keys == null || keys.size() == 0)
            return null;
        String names;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            builder.append(keys.get(i));
            builder.append("|");
        }
        builder.append(keys.get(keys.size() - 1));
        names = builder.toString();
        return names;
    }
}
