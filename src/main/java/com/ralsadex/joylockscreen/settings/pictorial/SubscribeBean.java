package com.ralsadex.joylockscreen.settings.pictorial;

/**
 * One pictorial source and whether the user subscribed to it, stored as a JSON list in the
 * "subscribe_source" pref.
 */
public class SubscribeBean {
    private String id;
    private String name;
    private boolean subscribed;

    public SubscribeBean(String id, String name, boolean subscribed) {
        this.id = id;
        this.name = name;
        this.subscribed = subscribed;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
