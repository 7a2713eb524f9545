/*
 * Makes blocking HTTP calls for a push library: it fetches Firebase options for a package,
 * registers an FCM token and records success in shared preferences, uploads gzip-compressed log
 * text and downloads bitmaps. Every request is built by generateConnection, which disables
 * caching, sets 5 second timeouts and, for https URLs, installs a TLS-only socket factory and a
 * hostname check. The request methods catch their own exceptions and log them through PLog,
 * returning null or nothing instead of throwing. They close streams and disconnect in finally
 * blocks. One shared instance comes from getInstance.
 */
package com.ralsadex.mibc.library.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.firebase.FirebaseOptions;
import com.ralsadex.mibc.library.stat.FcmRegisterEntity;
import com.ralsadex.mibc.library.utils.PLog;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import info.guardianproject.netcipher.client.TlsOnlySocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager {
    private static final String TAG = NetworkManager.class.getSimpleName();
    /**
     * Used by sendLog when the push.log.url system property is not set; because it is http,
     * generateConnection skips its https setup for it.
     */
    private static final String URL_GWRTDP = "http://logs.example/api/bd/gs/log";

    public static NetworkManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks, decodes the bytes with the platform default
     * charset and parses the text as a single JSON object, throwing JSONException if it is not
     * one. The input stream is left open for the caller's closeStream.
     */
    private JSONObject convert(InputStream is) throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = is.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        String str = out.toString();
        out.close();
        JSONObject jsonObject = new JSONObject(str);
        return jsonObject;
    }

    /**
     * Null entries are skipped, so callers can pass streams that were never opened when a request
     * failed early.
     */
    private void closeStream(Closeable... closeables) {
        try {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    closeable.close();
                }
            }
        } catch (IOException e) {
            // silence
        }
    }

    /**
     * The connection is returned even when the https setup throws, for example the
     * IllegalArgumentException that getTlsOnlySocketFactory raises. Callers then add the method,
     * headers and body before asking for the response code.
     */
    private HttpURLConnection generateConnection(String url) throws IOException {
        PLog.i(TAG, "generateConnection : %s", url);
        URL url1 = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
        try {
            // The prefix test is case-sensitive. For an https URL, openConnection returns an
            // HttpsURLConnection, so the casts below succeed.
            if (url.startsWith("https")) {
                TlsOnlySocketFactory sslSocketFactory = getTlsOnlySocketFactory();
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);

                HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        // A host passes only if it contains the fixed domain fragment and the
                        // platform default verifier also accepts it for this session. A host
                        // without the fragment is rejected before the default check runs.
                        return s != null && s.contains("service.example")
                                && HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                };
                ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
            }
        } catch (Exception e) {
            // keep the default TLS settings
        }
        conn.setRequestProperty("Cache-Control", "no-cache");
        // Both timeouts are in milliseconds; loadPicture later raises the read timeout to 10
        // seconds for image downloads.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setDoInput(true);
        return conn;
    }

    private TlsOnlySocketFactory getTlsOnlySocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null arguments make the context use the default key managers, trust managers and
            // random source.
            sslContext.init(null, null, null);
            return new TlsOnlySocketFactory(sslContext.getSocketFactory(), true);
        } catch (NoSuchAlgorithmException e) {
            // Both checked failures become unchecked IllegalArgumentException, which
            // generateConnection catches.
            throw new IllegalArgumentException(e);
        } catch (KeyManagementException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns null when the status is not 200, when the JSON cannot be read, or when no client
     * entry matches appId; otherwise it returns options built from the matching entry.
     */
    public FirebaseOptions fetchOptions(String appId) {
        PLog.i(TAG, "fetch appId: %s", appId);
        FirebaseOptions build = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            // appId is sent as the packageName query parameter and is also matched against each
            // client's package_name below.
            conn = generateConnection(HttpApi.getPushConfigUrl() + "?packageName=" + appId);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            int code = conn.getResponseCode();
            switch (code) {
                case HttpURLConnection.HTTP_OK:
                    is = conn.getInputStream();
                    break;
                default:
                    PLog.e(TAG, "FETCH FIREBASE CONFIG FAILED: status code is %d", code);
                    // build is still null here, and the finally block still closes the stream and
                    // disconnects.
                    return build;
            }
            JSONObject resultObj = convert(is);
            PLog.i(TAG, "fetch firebase config result: %s ", resultObj);

            JSONObject dataObj = null;
            // The server may send data either as a nested object or as a string holding JSON.
            // getJSONObject throws for a string, so the fallback parses that string instead; if
            // both fail, the outer catch returns null.
            try {
                dataObj = resultObj.getJSONObject("data");
            } catch (Exception e) {
                dataObj = new JSONObject(resultObj.getString("data"));
            }
            FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
            JSONObject projectInfo = dataObj.getJSONObject("project_info");
            // project_number is required, since getString throws when it is absent; the optString
            // fields become empty strings when missing.
            builder.setGcmSenderId(projectInfo.getString("project_number"))
                    .setDatabaseUrl(projectInfo.optString("firebase_url"))
                    .setStorageBucket(projectInfo.optString("storage_bucket"));


            JSONArray clientArr = dataObj.getJSONArray("client");
            int clientLength = clientArr.length();
            // The first client whose package_name equals appId ignoring case is used, so "com.a.b"
            // matches "COM.A.B", and later entries are ignored.
            for (int i = 0; i < clientLength; i++) {
                JSONObject clientObj = clientArr.getJSONObject(i);
                JSONObject clientInfo = clientObj.getJSONObject("client_info");
                JSONObject appInfo = clientInfo.getJSONObject("android_client_info");
                if (appId.equalsIgnoreCase(appInfo.getString("package_name"))) {
                    String mobileSdkAppId = clientInfo.getString("mobilesdk_app_id");
                    builder.setApplicationId(mobileSdkAppId);
                    JSONArray keyArr = clientObj.optJSONArray("api_key");
                    // The API key is taken only from the first element of api_key; if there is
                    // none, no key is set on the builder.
                    if (keyArr != null && keyArr.optJSONObject(0) != null) {
                        JSONObject jsonObject = keyArr.optJSONObject(0);
                        String currentKey = jsonObject.optString("current_key");
                        builder.setApiKey(currentKey);
                    }
                    build = builder.build();
                    break;
                }
            }
        } catch (Exception e) {
            PLog.printStackTrace(e);
        } finally {
            closeStream(is);
            if (conn != null) conn.disconnect();
        }
        return build;
    }

    /**
     * Posts the entity's JSON to the register endpoint. Success is stored only when both the HTTP
     * status and the body's code field are 200; all failures are just logged.
     */
    public void fcmTokenRegister(final Context context, FcmRegisterEntity entity) {
        PLog.i(TAG, "FcmRegisterEntity ");
        InputStream is = null;
        OutputStream pos = null;
        HttpURLConnection conn = null;
        try {
            conn = generateConnection(HttpApi.getRegisterUrl());
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            pos = conn.getOutputStream();
            final String requestBody = entity.toJsonString();
            PLog.i(TAG, "FcmRegisterEntity  requestBody  : %s ", requestBody);
            pos.write(requestBody.getBytes());
            pos.flush();
            // This call sends the written body and waits for the status line.
            int code = conn.getResponseCode();

            switch (code) {
                case HttpURLConnection.HTTP_OK:
                    is = conn.getInputStream();
                    JSONObject resultObj = convert(is);
                    // optString turns a numeric code into text, so {"code":200} and {"code":"200"}
                    // both count as success, while an HTTP 200 carrying {"code":"500"} does not.
                    boolean isOk = "200".equalsIgnoreCase(resultObj.optString("code", ""));
                    refreshRegisterResult(context, isOk, requestBody);
                    PLog.i(TAG, "register token result: %s", resultObj);
                    break;
                default:
                    PLog.e(TAG, "REGISTER TOKEN FAILED: status code is %d", code);
                    break;
            }
        } catch (Exception e) {
            PLog.printStackTrace(e);
        } finally {
            closeStream(pos, is);
            if (conn != null) conn.disconnect();
        }
    }


    /**
     * Only success writes anything, so a failed attempt leaves an earlier stored 200 in place.
     * Mode 0 opens the preferences privately to the app.
     */
    private void refreshRegisterResult(Context context, boolean isOk, String registerInfo) {
        if (isOk && registerInfo != null) {
            context.getSharedPreferences("com.ralsadex.push.library", 0).edit()
                    .putInt("SPF_KEY_TOKEN_REGISTRATION_CODE", 200).apply();
        }
    }

    /**
     * Sends the text gzip-compressed as UTF-8 in one POST. Only the status code is read and
     * logged; the response body is ignored.
     */
    public void sendLog(String log) {
        PLog.i(TAG, "sendLog: %s ", log);
        HttpURLConnection httpConnection = null;
        try {
            httpConnection = generateConnection(System.getProperty("push.log.url", URL_GWRTDP));
            httpConnection.setRequestMethod("POST");
            httpConnection.setDoOutput(true);
            httpConnection.setRequestProperty("Content-Type", "gzip");
            httpConnection.setRequestProperty("Content-Encoding", "gzip");//参看HTTP数据传输协议
            httpConnection.setRequestProperty("Charset", "UTF-8");
            // The connection is opened before the output stream is taken, and the body is written
            // afterwards.
            httpConnection.connect();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(httpConnection.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gzipOutputStream, "UTF-8"));
            writer.write(log);
            try {
                // Closing the writer flushes the buffer, writes the gzip trailer and closes the
                // request stream; this must happen before getResponseCode, or the server would
                // receive an incomplete gzip body.
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            int code = httpConnection.getResponseCode();
            PLog.i(TAG, "log responseCode ： %d ", code);
        } catch (Exception e) {
            PLog.printStackTrace(e);
        } finally {
            if (httpConnection != null) httpConnection.disconnect();
        }


    }

    /**
     * Splits the message on '|' and sends each piece as its own sendLog request, one after another
     * on the calling thread. For example, "a|b|c" makes three requests and "a|b|" makes two,
     * because split drops trailing empty pieces. A null msg throws inside the try and is only
     * logged.
     */
    public void sendActive(String msg) {
        try {

            String[] arr;
            if (msg.contains("|")) {
                arr = msg.split("\\|");
            } else {
                arr = new String[]{msg};
            }
            for (int i = 0; i < arr.length; i++) {
                String log = arr[i];
                PLog.i(TAG, "send active log , i=%d ", i);
                sendLog(log);
            }
        } catch (Exception e) {
            PLog.printStackTrace(e);
        }
    }

    /**
     * Returns null without any network access for a null or empty url. It also returns null for a
     * non-200 status, and BitmapFactory returns null when the bytes do not decode as an image.
     */
    public Bitmap loadPicture(String url) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            InputStream is = null;
            HttpURLConnection conn = null;
            try {
                conn = generateConnection(url);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-Type", "image/*");
                conn.setReadTimeout(10 * 1000);
                int code = conn.getResponseCode();
                switch (code) {
                    case HttpURLConnection.HTTP_OK:
                        is = conn.getInputStream();
                        break;
                    default:
                        return bitmap;
                }


                bitmap = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                PLog.printStackTrace(e);
            } finally {
                closeStream(is);
                if (conn != null) conn.disconnect();

            }
        }
        return bitmap;
    }

    /**
     * The JVM creates INSTANCE when this holder class is first initialized, which happens on the
     * first getInstance call; class initialization makes that creation thread-safe.
     */
    private static class SingleHolder {
        private static final NetworkManager INSTANCE = new NetworkManager();
    }
}
