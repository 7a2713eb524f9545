/*
 * Turns a Result reply into a typed object. On HTTP 200 it decrypts the data string, stores the
 * text on the manager and parses it leniently with Gson into the requested class, then reports
 * success or error to the caller.
 */
package com.ralsadex.joylockscreen.http;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.ralsadex.joylockscreen.utils.EncryptCompressUtils;
import com.ralsadex.joylockscreen.utils.LogUtils;

import java.io.StringReader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ObjectResultCallback implements Callback<Result<String>> {
    HttpManager manager;
    HttpManager.ResultCallback callback;
    Class type;

    @Override
    public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
        Throwable error = null;
        // A non-200 code skips decoding and falls through to onError with a null error.
        if (response.code() == 200) {
            String data = response.body().getData();
            Object object = null;
            try {
                manager.json = EncryptCompressUtils.decryptString(data, false);
                LogUtils.d("sjh5", "json = " + manager.json);
                JsonReader reader = new JsonReader(new StringReader(manager.json));
                // Lenient mode lets Gson accept loosely formed JSON, such as unquoted names or
                // single-quoted strings.
                reader.setLenient(true);
                object = new Gson().fromJson(reader, type);
            } catch (Exception e) {
                LogUtils.error("sjh5", "HttpManager request error = " + e.getMessage());
                e.printStackTrace();
                error = e;
            }
            // If decryption or parsing threw, control falls through and the caller gets onError
            // with code 200 and the caught exception.
            if (error == null && callback != null) {
                callback.onSuccess(object);
                return;
            }
        }

        if (callback != null) {
            callback.onError(response.code(), error);
        }
    }

    @Override
    public void onFailure(Call<Result<String>> call, Throwable t) {
        if (callback != null) {
            // -1 stands for a failure with no HTTP response, such as a timeout or a lost
            // connection.
            callback.onError(-1, t);
        }
    }
}
