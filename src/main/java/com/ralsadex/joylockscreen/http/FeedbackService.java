/*
 * Declares the Retrofit endpoints of the config API, each returning a Result whose data is a
 * string that the http callbacks decrypt before parsing. The two POST calls send their parameters
 * as URL query strings through QueryMap, not in a body; the two GET calls take none.
 */
package com.ralsadex.joylockscreen.http;

import com.ralsadex.joylockscreen.keep.NotProguard;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

@NotProguard
public interface FeedbackService {
    @NotProguard
    @POST("/tlauncher-api/api/feedback")
    Call<Result<String>> submitToServer(@QueryMap Map<String, String> urlParams);

    @NotProguard
    @POST("/tlauncher-api/api/kvp/project")
    Call<Result<String>> getConfigFromServer(@QueryMap Map<String, String> urlParams);

    @NotProguard
    @GET("/tlauncher-api/api/timestamp")
    Call<Result<String>> getTimestampFromServer();

    @NotProguard
    @GET("/tlauncher-api/api/list")
    Call<Result<String>> getNotificationFromServer();
}
