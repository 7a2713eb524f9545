/*
 * Shows a welcome layout inside a given container and removes it after 1.5 seconds or when a
 * caller dismisses it. start() inflates the view, schedules message 0 on the Handler, then adds
 * the view to the container and makes the container visible. The handler answers message 0 with
 * dismiss(false). dismiss acts only once: it hides and empties the container and drops pending
 * messages. Unless passed true, it also calls onWelcomeDismissed on the context when that context
 * is a MainActivity.
 */
package com.norroro.weather.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.norroro.weather.MainActivity;
import com.norroro.weather.R;

public class WelcomeScreen {
    private Context context;
    private ViewGroup container;
    private View welcomeView;
    private Handler handler;

    /**
     * Makes dismiss act at most once, whether the timer or a caller gets there first.
     */
    private boolean dismissed = false;


    public WelcomeScreen(Context context, ViewGroup container) {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // delayed auto-dismiss posted by show()
                        dismiss(false);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        this.context = context;
        this.container = container;
    }


    public void show() {
        welcomeView = View.inflate(context, R.layout.activity_welcome, null);
        // The delay is in milliseconds; the value 0 is the what code matched in handleMessage.
        handler.sendEmptyMessageDelayed(0, 1500);
    }

    public void dismiss(boolean dismissedByWallPaper) {
        if (!dismissed) {
            clearContainer();
            handler.removeCallbacksAndMessages(null);
            dismissed = true;
            if (!dismissedByWallPaper) {
                if (context != null && context instanceof MainActivity) {
                    ((MainActivity) context).onWelcomeDismissed();
                }
            }
        }
    }

    public void start() {
        // show must run first because attachView adds the welcomeView that show inflates; before
        // that the field is still null.
        show();
        attachView();
    }

    private void attachView() {
        container.addView(welcomeView);
        container.setVisibility(View.VISIBLE);
    }

    private void clearContainer() {
        container.setVisibility(View.GONE);
        container.removeAllViews();
    }

}
