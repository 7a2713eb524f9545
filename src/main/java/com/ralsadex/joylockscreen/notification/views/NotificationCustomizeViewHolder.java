/*
 * Card row that shows a notification through one LockNotificationCustomizeLayout, created in the
 * constructor and refilled on each bind.
 */
package com.ralsadex.joylockscreen.notification.views;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.notification.LockNotification;

class NotificationCustomizeViewHolder extends NotificationBaseViewHolder{
    private LockNotificationCustomizeLayout customizeLayout;

    NotificationCustomizeViewHolder(ViewGroup parent, LayoutInflater inflater) {
        super(createCardView(parent));
        // It is inflated without a root, so its minimum height is set in code from
        // lock_notification_item_min_height.
        customizeLayout = (LockNotificationCustomizeLayout) inflater.inflate(R.layout.lock_notifications_item_customize_layout, null);
        customizeLayout.setMinimumHeight(parent.getResources().getDimensionPixelSize(R.dimen.lock_notification_item_min_height));
        cardView.addContentView(customizeLayout);
    }

    /**
     * Fills the layout with the notification, then has the card refresh its texts.
     */
    void bindNotification(LockNotification notification) {
        if (customizeLayout != null) {
            customizeLayout.setInformation(notification);
        }
        if (cardView != null) {
            cardView.updateTexts();
        }
    }

    @Override
    void resetState() {
        // Recycling drops the tag and hides any shield, passing no finish callback.
        super.resetState();
        if (cardView != null) {
            cardView.setTag(null);
            cardView.hideShield(null);
        }
    }
}
