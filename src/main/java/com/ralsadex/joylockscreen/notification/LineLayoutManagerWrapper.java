package com.ralsadex.joylockscreen.notification;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralsadex.joylockscreen.utils.LogUtils;

/**
 * Linear layout manager for the notification list. The list changes from the notification thread
 * while a layout runs; an inconsistency found during that layout is logged and the layout is
 * skipped instead of crashing the lock screen.
 */
public class LineLayoutManagerWrapper extends LinearLayoutManager {

    public LineLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.warn("NLS", "onLayoutChildren: " + e.getMessage());
        }
    }
}
