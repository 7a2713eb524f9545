/*
 * Event posted on the event bus when notification settings change, tagged with a numeric type.
 */
package com.ralsadex.joylockscreen.notification.setting;

/**
 * 通知栏设置更新时的事件
 */
public class NotifySettingUpdate {
    /**
     * Type 0 -> 表示黑名单改变
     * Type 2 -> 表示通知开关改变
     */
    public int type;
    public NotifySettingUpdate(int type){
        this.type = type;
    }
}
