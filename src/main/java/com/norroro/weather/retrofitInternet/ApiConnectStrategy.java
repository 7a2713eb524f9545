/*
 * Builds the shared Retrofit ApiConnectService once, when the class is first initialized, on an
 * OkHttp client with a 100 MB disk cache, cache-header rewriting and body logging. The static
 * block creates a throwaway instance whose constructor assigns the static service field, so
 * WeatherApplication.getContext() must already return a context by then. Offline requests are
 * forced to the cache, and responses get headers that control how long they may be reused.
 */
package com.norroro.weather.retrofitInternet;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norroro.weather.WeatherApplication;

import com.norroro.weather.data.NetworkStatus;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiConnectStrategy {

    private final Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String cacheControl = request.cacheControl().toString();
            if (!NetworkStatus.isNetworkAvailable(WeatherApplication.getContext())) {
                request = request.newBuilder()
                        .cacheControl(TextUtils.isEmpty(cacheControl) ? CacheControl.FORCE_CACHE : CacheControl.FORCE_CACHE)
                        .build();
            }
            okhttp3.Response originalResponse = chain.proceed(request);
            if (NetworkStatus.isNetworkAvailable(WeatherApplication.getContext())) {
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 3600 * 24 * 2)
                        .removeHeader("Pragma")
                        .build();
            }
        }
    };

    /**
     * Set only by the constructor run from the static block, so changing baseUrl afterwards does
     * not affect it.
     */
    public static ApiConnectService service;

    public static String baseUrl = "http://api.test.com/";

    static {
        new ApiConnectStrategy();
    }

    private ApiConnectStrategy() {

        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i("retrofit-log", message);
            }
        });
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        Context context = WeatherApplication.getContext();

        //设置缓存目录
        File cacheDirectory = new File(context.getCacheDir(), "cache");
        //设置缓存100M
        Cache cache = new Cache(cacheDirectory, 100 * 1024 * 1024L);

        Interceptor addCacheInterceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                request = request.newBuilder()
                        .build();

                return chain.proceed(request);
            }

        };

        // Both timeouts are 7676 ms. cacheInterceptor is added as both an application and a
        // network interceptor, so it also rewrites responses before they are written to the cache.
        // Application interceptors run in the order they were added.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(7676, TimeUnit.MILLISECONDS)
                .connectTimeout(7676, TimeUnit.MILLISECONDS)
                .addInterceptor(cacheInterceptor)
                .addNetworkInterceptor(cacheInterceptor)
                .addInterceptor ( addCacheInterceptor)
                .addInterceptor(logInterceptor).build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        service = retrofit.create(ApiConnectService.class);
    }
}
