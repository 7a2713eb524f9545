/*
 * Provides a lazily created singleton that sends config and package-list requests and delivers
 * decoded objects to caller callbacks on the main thread. Each request goes through service(),
 * which rebuilds Retrofit when the base-URL property changes and then creates or reuses the
 * FeedbackService proxy. Responses go to an ObjectResultCallback, which stores the decrypted text
 * in this manager's json field before Gson decodes it.
 */
package com.ralsadex.joylockscreen.http;

import android.os.Handler;
import android.os.Looper;

import com.ralsadex.joylockscreen.keep.NotProguard;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@NotProguard
public class HttpManager {
    /**
     * Starts equal to the property's default, so service() rebuilds nothing on its first call
     * unless the property names another URL.
     */
    private String baseUrl = "http://api.example";

    // callbacks run one after another on the main thread, as Retrofit's Android default does
    private static final Executor MAIN_THREAD = new Handler(Looper.getMainLooper())::post;

    /**
     * Built at construction with the initial base URL; service() replaces it whenever that URL
     * changes.
     */
    private Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
            .client(createClient()).callbackExecutor(MAIN_THREAD)
            .addConverterFactory(GsonConverterFactory.create()).build();
    /**
     * json and timestamp are package-private so that the callbacks in this package can store the
     * last decrypted reply text and timestamp on the shared manager.
     */
    String json;
    String timestamp;

    private FeedbackService service;

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return HttpManagerHolder.instance;
    }

    /**
     * The holder class defers creating the instance until getInstance is first called, and class
     * initialisation makes that creation happen only once.
     */
    private static class HttpManagerHolder {
        private static final HttpManager instance = new HttpManager();
    }

    /**
     * Fetches the key/value config (ConfigBean) or the package lists (NotificationPkgsData) and
     * hands the decoded object to callback.
     */
    public <T> void getConfigFromServer(Map<String, String> params, Class<T> type, ResultCallback<T> callback) {
        service().getConfigFromServer(params).enqueue(newObjectCallback(type, callback));
    }

    public <T> void getNotificationFromServer(Class<T> type, ResultCallback<T> callback) {
        service().getNotificationFromServer().enqueue(newObjectCallback(type, callback));
    }

    /**
     * The system property "joylockscreen.http.baseurl", read at each request, points the config
     * server elsewhere.
     */
    private FeedbackService service() {
        String url = System.getProperty("joylockscreen.http.baseurl", "http://api.example");
        if (!url.equals(baseUrl)) {
            baseUrl = url;
            retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                    .client(createClient()).callbackExecutor(MAIN_THREAD)
                    .addConverterFactory(GsonConverterFactory.create()).build();
            // Clearing service forces a new proxy from the rebuilt Retrofit; otherwise the old
            // proxy would keep sending to the previous base URL.
            service = null;
        }
        if (service == null) {
            service = retrofit.create(FeedbackService.class);
        }
        return service;
    }

    /**
     * Uses raw types so that one factory serves any result class; the caller's Class and callback
     * must agree on T, because the object is passed on without a checked cast.
     */
    private ObjectResultCallback newObjectCallback(Class type, ResultCallback callback) {
        ObjectResultCallback objectCallback = new ObjectResultCallback();
        objectCallback.manager = this;
        objectCallback.type = type;
        objectCallback.callback = callback;
        return objectCallback;
    }

    private OkHttpClient createClient() {
        // Each client gets its own interceptor and 10-second connect and read timeouts, and a new
        // client is built every time Retrofit is rebuilt.
        return new OkHttpClient.Builder().
                addInterceptor(new RequestInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * onError receives the HTTP status, or -1 when no response arrived, and its Throwable may be
     * null.
     */
    public interface ResultCallback<T> {
        public abstract void onSuccess(T data);

        public abstract void onError(int code, Throwable error);
    }

    public class RequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // addHeader appends rather than replaces, so a header of the same name already on the
            // request stays alongside the added one.
            Request original = chain.request();
            Response response;
            // headers
            Request request = original.newBuilder()
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Connection", "keep-alive")
                    .build();
            response = chain.proceed(request);
            return response;
        }
    }
}
