/*
 * Handles the timestamp reply. On HTTP 200 it decrypts the data string into the manager's json
 * field, reads its "timestamp" member into manager.timestamp and passes that string to onSuccess.
 */
package com.ralsadex.joylockscreen.http;

import com.ralsadex.joylockscreen.utils.EncryptCompressUtils;
import com.ralsadex.joylockscreen.utils.LogUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TimestampCallback implements Callback<Result<String>> {
    HttpManager manager;
    HttpManager.ResultCallback callback;

    @Override
    public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
        if (response.code() == 200) {
            String data = response.body().getData();
            LogUtils.d("ylk", " response data:" + data);
            // If decryption fails, or the JSON has no "timestamp" key (getString then throws),
            // onError is called with code 200 and a null error, so the exception is not passed on.
            try {
                manager.json = EncryptCompressUtils.decryptString(data, false);
                JSONObject jsonObject = new JSONObject(manager.json);
                manager.timestamp = jsonObject.getString("timestamp");
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(response.code(), null);
                }
                return;
            }

            if (callback != null) {
                callback.onSuccess(manager.timestamp);
            }
            return;
        }

        // Non-200 codes report only the status, with no error.
        if (callback != null) {
            callback.onError(response.code(), null);
        }
    }

    @Override
    public void onFailure(Call<Result<String>> call, Throwable t) {
        if (callback != null) {
            // -1 marks a transport failure, where no HTTP code exists.
            callback.onError(-1, t);
        }
    }
}
