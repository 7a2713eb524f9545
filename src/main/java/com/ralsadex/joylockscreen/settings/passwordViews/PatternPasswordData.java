package com.ralsadex.joylockscreen.settings.passwordViews;

public class PatternPasswordData {

    private String password;

    public String getPassword() {
        return password;
    }

    public PatternPasswordData(String password) {
        this.password = password;
    }
}
