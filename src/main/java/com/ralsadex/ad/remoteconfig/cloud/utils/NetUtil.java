/*
 * Networking helpers used by CloudService and FetchConfigTask: a form encoder for the request map,
 * a reader that turns a whole response stream into a JSONObject, a connection factory with fixed
 * headers and timeouts, and a connectivity check. openConnection2 only prepares the connection;
 * the caller sets the method and body and reads the reply.
 */
package com.ralsadex.ad.remoteconfig.cloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import info.guardianproject.netcipher.client.TlsOnlySocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {

    public static String encodeParams(HashMap<String, String> params) throws IOException {
        String encodeParams = "";
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            // Each pair is prefixed with "&", keys are left as they are and values are UTF-8
            // URL-encoded with null sent as empty, so {a=x y} yields "&a=x+y" before trimming;
            // pair order follows HashMap iteration.
            encodeParams = encodeParams + "&" + key + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
        }
        // Drops the leading "&"; an empty map would make this throw, so at least one parameter is
        // required.
        encodeParams = encodeParams.substring(1);
        return encodeParams;
    }

    public static JSONObject readJson(InputStream reader) throws IOException, JSONException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = reader.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        // The bytes are decoded with the platform default charset before JSON parsing.
        String content = baos.toString();
        baos.close();
        JSONObject jsonObject = new JSONObject(content);
        return jsonObject;
    }

    public static HttpURLConnection openConnection2(String path) throws IOException {
        URL url = new URL(path);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        try {
            // Only https URLs get the TLS-only socket factory, since only those connections are
            // HttpsURLConnection instances.
            if (path.startsWith("https")) {
                final TlsOnlySocketFactory factory = createTlsSocketFactory();
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(factory);
            }
        } catch (Exception e) {
        }
        urlConnection.setRequestProperty("Cache-Control", "no-cache");
        // Five-second limits apply to connecting and to each read.
        urlConnection.setConnectTimeout(5000);
        urlConnection.setReadTimeout(5000);
        urlConnection.setDoInput(true);
        return urlConnection;
    }

    private static TlsOnlySocketFactory createTlsSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLSv1");
            context.init(null, null, null);
            return new TlsOnlySocketFactory(context.getSocketFactory(), true);
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalArgumentException(ex);
        } catch (KeyManagementException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        Context context1 = context.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context1
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // Reports true only when an active network exists and is available; a missing
            // ConnectivityManager or no active network gives false.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.isAvailable()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }
}
