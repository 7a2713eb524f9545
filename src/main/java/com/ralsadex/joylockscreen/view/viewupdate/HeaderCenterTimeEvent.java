/*
 * Event object holding a boolean state and one of three TYPE values; create builds a new instance
 * each call, and its fields cannot be changed afterwards.
 */
package com.ralsadex.joylockscreen.view.viewupdate;

/**
 * 时间的实时更新
 */
public class HeaderCenterTimeEvent {

    private boolean state;
    private TYPE type;
    private HeaderCenterTimeEvent(boolean state,TYPE type){
        this.state =state;
        this.type = type;
    }


    public static HeaderCenterTimeEvent create(boolean state, TYPE type){
        return  new HeaderCenterTimeEvent(state, type);
    }

    public boolean getState() {
        return state;
    }

    public TYPE getType() {
        return type;
    }

    @Override
    public String toString() {
        // Shows both fields, for logging.
        return "HeaderCenterTimeEvent{" +
                "state=" + state +
                ", type=" + type +
                '}';
    }

    public enum TYPE{
        HEADER_CENTER_TIME_EVENT_LOCKTIME, //锁屏
        HEADER_CENTER_TIME_EVENT_NEWSTIME, //新闻
        HEADER_CENTER_TIME_EVENT_ADSTIME;  //广告
    }
}
