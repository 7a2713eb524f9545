package com.ralsadex.joylockscreen.http;

import com.ralsadex.joylockscreen.keep.NotProguard;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@NotProguard
public class HttpManager {
    private String baseUrl = "http://api.example";

    private Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
            .client(createClient())
            .addConverterFactory(GsonConverterFactory.create()).build();
    String json;
    String timestamp;

    private HttpManager() {
    }

    private OkHttpClient createClient() {
        return new OkHttpClient.Builder().
                addInterceptor(new RequestInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public interface ResultCallback<T> {
        public abstract void onSuccess(T data);

        public abstract void onError(int code, Throwable error);
    }

    public class RequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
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
