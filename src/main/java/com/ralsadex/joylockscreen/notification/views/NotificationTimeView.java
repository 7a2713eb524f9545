/*
 * A bare holder for the clock-and-charging row, which the adapter places at position 0.
 */
package com.ralsadex.joylockscreen.notification.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class NotificationTimeView extends RecyclerView.ViewHolder {

    public NotificationTimeView(View itemView) {
        super(itemView);
    }
}
