package com.ralsadex.joylockscreen.notification;

import com.ralsadex.joylockscreen.notification.views.MessageCardView;

/**
 * <p> Listener that can be notified when a package need shield or when a card need shield.</p>
 */
public interface IShieldListener {
    void onShieldPackage(String pkg);

    void onShieldCard(MessageCardView card);
}
