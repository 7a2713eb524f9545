/*
 * Models the envelope the server wraps each reply in, a status, a message and a data payload; Gson
 * fills the private fields, and callers read them only through the getters.
 */
package com.ralsadex.joylockscreen.http;

import com.ralsadex.joylockscreen.keep.NotProguard;

@NotProguard
public class Result<T> {
    @NotProguard
    public static final String OK = "Success";
    @NotProguard
    private T data;
    @NotProguard
    private int status;
    @NotProguard
    private String msg;

    public T getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
