/*
 * Pairs a success flag with a message, exposed through getters only, and serves as the event type
 * PromptUpdater subscribes to.
 */
package com.ralsadex.joylockscreen.view.viewupdate;

import android.support.annotation.StringRes;

import com.ralsadex.joylockscreen.LockApplication;

/**
 * 提示信息
 */
public class PromptInfo {

    private boolean success;
    private String message;

    public PromptInfo(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    /**
     * Resource-based prompts are always failures, and the text is resolved once here through the
     * application context.
     */
    public PromptInfo(@StringRes int promptRes) {

        this.success = false;
        this.message = LockApplication.getContext().getResources().getString(promptRes);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
