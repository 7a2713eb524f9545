/*
 * Callback pair for an asynchronous request: the result on success, or the Volley error.
 */
package com.norroro.weather.internet;

import com.android.volley.VolleyError;

public interface VolleyResponseListener<T> {
        public void onSuccess(T t);
        public void onError(VolleyError e);
}
