/*
 * Reports a reply's message rather than its data. HTTP 200 with status 0 passes msg to onSuccess,
 * and a non-zero status goes to onError as the code. Other HTTP codes report that code, and
 * transport failures report -1.
 */
package com.ralsadex.joylockscreen.http;

import com.ralsadex.joylockscreen.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class StringResultCallback implements Callback<Result<String>> {
    /**
     * It is called without a null check, so it must be set before the request is enqueued.
     */
    HttpManager.ResultCallback callback;

    @Override
    public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
        LogUtils.error("flying", "response: " + response);

        if (response.code() == 200) {
            if (response.body().getStatus() == 0) {
                callback.onSuccess(response.body().getMsg());
            } else {
                callback.onError(response.body().getStatus(), null);
            }
        } else {
            callback.onError(response.code(), null);
        }
    }

    @Override
    public void onFailure(Call<Result<String>> call, Throwable t) {
        LogUtils.error("flying", "Throwable: " + t);
        callback.onError(-1, t);
    }
}
