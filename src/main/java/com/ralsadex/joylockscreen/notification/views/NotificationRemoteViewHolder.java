/*
 * Card row whose content is a view built elsewhere from a notification's RemoteViews and swapped
 * in on each bind through setRemoteView.
 */
package com.ralsadex.joylockscreen.notification.views;

import android.view.View;
import android.view.ViewGroup;

class NotificationRemoteViewHolder extends NotificationBaseViewHolder {

    NotificationRemoteViewHolder(ViewGroup parent) {
        super(createCardView(parent));
    }

    void setRemoteView(View view) {
        if (cardView != null) {
            cardView.replaceContentView(view);
        }
    }

    @Override
    void resetState() {
        // On recycling it also clears the tag, reschedules auto-hide and hides the shield with no
        // finish callback.
        super.resetState();
        if (cardView != null) {
            cardView.setTag(null);
            cardView.scheduleAutoHide();
            cardView.hideShield(null);
        }
    }
}
