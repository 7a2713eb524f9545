/*
 * Wraps a NotificationInfo together with silent and ongoing flags, and instances come only from
 * the nested Builder because both constructors are private. build() creates a fresh
 * NotificationInfo from the builder's StatusBarNotification and showInLockScreen flag and copies
 * silent and ongoing. buildWithInfo reuses a given NotificationInfo and copies only ongoing,
 * leaving silent false and ignoring showInLockScreen.
 */
package com.ralsadex.joylockscreen.notification.eventbusinfo;

import android.service.notification.StatusBarNotification;

import com.ralsadex.joylockscreen.notification.NotificationInfo;

public class NotifyMessageInfo {


    private NotificationInfo mNotificationInfo;

    private boolean silent = false;

    private boolean ongoing = false;

    /**
     * Reached through buildWithInfo; silent keeps its false default on this path.
     */
    private NotifyMessageInfo(NotificationInfo notificationInfo, boolean ongoing) {
        mNotificationInfo = notificationInfo;
        this.ongoing = ongoing;
    }

    private NotifyMessageInfo(Builder builder) {
        mNotificationInfo = new NotificationInfo(builder.sbn,builder.showInLockScreen);
        silent = builder.silent;
        ongoing = builder.ongoing;
    }

    public NotificationInfo getNotificationInfo() {
        return mNotificationInfo;
    }

    public boolean isSilent() {
        return silent;
    }


    public boolean isOngoing() {
        return ongoing;
    }

    public static class Builder{

        private boolean silent = false;

        private boolean ongoing = false;

        private boolean showInLockScreen = false;

        private StatusBarNotification sbn;

        /**
         * The no-argument form leaves sbn null, and build() passes that null on to
         * NotificationInfo unchanged.
         */
        public Builder(){

        }

        public Builder(StatusBarNotification sbn) {
            this.sbn = sbn;
        }

        public Builder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            this.ongoing = ongoing;
            return this;
        }

        public Builder setShowInLockScreen(boolean showInLockScreen) {
            this.showInLockScreen = showInLockScreen;
            return this;
        }

        public NotifyMessageInfo build(){
            return new NotifyMessageInfo(this);
        }

        public NotifyMessageInfo buildWithInfo(NotificationInfo ni){
            return new NotifyMessageInfo(ni,this.ongoing);
        }
    }
}
