/*
 * Carries one exit flag as an event object; create is the only way to get an instance, and it sets
 * the flag before returning it.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

public class GestureExitEvent {
    private boolean exitFlag;

    private GestureExitEvent(){}

    public static GestureExitEvent create(boolean flag){
        GestureExitEvent event = new GestureExitEvent();
        event.setExitFlag(flag);
        return event;
    }

    public void setExitFlag(boolean flag){
        this.exitFlag = flag;
    }
}
