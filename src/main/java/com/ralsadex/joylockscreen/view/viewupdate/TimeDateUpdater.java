package com.ralsadex.joylockscreen.view.viewupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralsadex.joylockscreen.LockApplication;

import java.util.Date;

/**
 * Pushes the current time to the clock views: once on refresh, then on every minute tick and on
 * time, time zone, date and locale changes.
 */
public class TimeDateUpdater extends AViewUpdater<Object> {

    private BroadcastReceiver timeReceiver;
    private Context context;

    public TimeDateUpdater(IViewUpdate<Object>... viewUpdates) {
        super(viewUpdates);
        context = LockApplication.getContext();
    }

    @Override
    public void refresh() {
        super.refresh();
        if (timeReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dispatch(getValue());
            }
        };
        context.registerReceiver(timeReceiver, filter);
    }

    @Override
    Object getValue() {
        return new Date();
    }

    @Override
    void unregister() {
        super.unregister();
        if (timeReceiver != null) {
            context.unregisterReceiver(timeReceiver);
            timeReceiver = null;
        }
    }
}
