/*
 * Callback that tells its owner a progress dialog was cancelled by the user.
 */
package com.norroro.weather.retrofitInternet.Progress;

/**
 * 取消Progress
 */
public interface ProgressCancelListener {
    void onCancelProgress();
}
