/*
 * Holds one password string, set in the constructor and read only through getPassword.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

public class PinPasswordData {

    private String password;

    public String getPassword() {
        return password;
    }

    public PinPasswordData(String password) {
        this.password = password;
    }
}
