/*
 * Collects notification keys without duplicates, alongside a clearAll flag that starts false;
 * getKeys hands back the live list, so later addKey calls show through it.
 */
package com.ralsadex.joylockscreen.notification.eventbusinfo;

import java.util.ArrayList;

public class NotificationClear {

    private boolean clearAll = false;

    private ArrayList<String> keys = new ArrayList<>(8);

    public ArrayList<String> getKeys(){
        return keys;
    }

    public boolean isClearAll() {
        return clearAll;
    }

    public void addKey(String key){
        if(!keys.contains(key)){
            keys.add(key);
        }
    }

    public void setClearAll(boolean clearAll) {
        this.clearAll = clearAll;
    }


}
