// Stand-in for xUtils 2 (com.lidroid.xutils, not served by a registry): the callbacks of a request.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    private int rate = 1000;

    /** The least time in ms between two onLoading calls. */
    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getRate() {
        return rate;
    }

    protected void onStart() {
    }

    /** Reports the start of the request to onStart. */
    public final void start() {
        onStart();
    }

    public void onCancelled() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
