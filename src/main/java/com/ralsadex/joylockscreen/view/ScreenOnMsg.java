/*
 * Message object exposing a string through getMessage; the constructor leaves the string null.
 */
package com.ralsadex.joylockscreen.view;

public class ScreenOnMsg {
    private String message;

    public ScreenOnMsg() {


    }

    public String getMessage() {
        return message;
    }
}
