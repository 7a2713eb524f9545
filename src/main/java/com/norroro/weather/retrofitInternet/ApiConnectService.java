/*
 * Describes the Retrofit GET endpoints that ApiConnectStrategy turns into a service returning
 * RxJava Observables of raw response bodies.
 */
package com.norroro.weather.retrofitInternet;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiConnectService {

    /**
     * The full URL is passed with each call and replaces the base URL.
     */
    @GET
    Observable<ResponseBody> getCurrentWeather(@Url() String url);

    @GET("currentconditions/v1/{localKey}")
    Observable<ResponseBody> getWeatherTest(@Path("localKey") String localKey,@Query("apikey") String apikey, @Query("details")
                                            boolean details, @Query("language") String language);
}
