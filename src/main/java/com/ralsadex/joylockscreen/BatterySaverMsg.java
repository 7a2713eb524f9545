/*
 * Carries a single enabled flag, set once in the constructor and read back through getEnabled.
 */
package com.ralsadex.joylockscreen;

public class BatterySaverMsg {
    private boolean enabled;

    public BatterySaverMsg(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
