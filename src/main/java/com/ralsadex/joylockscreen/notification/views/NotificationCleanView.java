/*
 * Holds the clean-all button row and forwards its clicks to an ICleanAllClickListener.
 */
package com.ralsadex.joylockscreen.notification.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.notification.ICleanAllClickListener;

class NotificationCleanView extends RecyclerView.ViewHolder {
    private Button cleanButton;

    NotificationCleanView(View itemView) {
        super(itemView);
        cleanButton = itemView.findViewById(R.id.lock_notification_clean_button);
    }

    public void setCleanAllListener(final ICleanAllClickListener listener) {
        // If the button is missing, nothing is wired. With a null listener, clicks do nothing.
        if (cleanButton != null) {
            cleanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCleanAllClick();
                    }
                }
            });
        }
    }
}
