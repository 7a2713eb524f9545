/*
 * Shows a view and hides it after a delay by posting message 0 to a Handler. show restarts the
 * countdown, and reset cancels it and hides at once. Each hide clears the visible flag, sets the
 * view GONE and notifies any display listener.
 */
package com.ralsadex.joylockscreen.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class HandlerDisplayHelper {
    /**
     * The constructor always replaces this default with its argument, in milliseconds.
     */
    private int delay = 1000;
    private View view;
    private Handler handler;
    private boolean visible;
    private IDisplayListener listener;

    public interface IDisplayListener {
        public void onHidden();
    }

    public HandlerDisplayHelper(int time, View view) {
        this.delay = time;
        this.view = view;
        createHandler();
    }

    public void reset() {
        handler.removeMessages(0);
        hide();
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
        visible = true;
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    private void createHandler() {
        // The no-argument Handler binds to the constructing thread's Looper, so the helper must be
        // built on a thread that has one.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case 0:
                    hide();
                    break;
                }
            };
        };
    }

    private void hide() {
        visible = false;
        view.setVisibility(View.GONE);
        if (listener != null) {
            listener.onHidden();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setDisplayListener(IDisplayListener listener) {
        this.listener = listener;
    }
}
