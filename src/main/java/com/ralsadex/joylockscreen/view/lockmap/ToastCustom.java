/*
 * Shows a toast-like text bubble by adding a view straight to the WindowManager at the bottom
 * centre of the screen. All window state lives in static fields, so at most one bubble exists at a
 * time. makeToast builds it on the first call, or only swaps its text when an instance already
 * exists. show adds the view once and schedules a message that calls dismiss after duration
 * milliseconds. dismiss removes the view and clears the instance, so the next makeToast builds a
 * fresh one.
 */
package com.ralsadex.joylockscreen.view.lockmap;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;

public class ToastCustom {
    /**
     * Static, shared by every caller; cleared by dismiss or by a failed show.
     */
    private static ToastCustom instance;
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;
    private static View toastView;
    private static TextView textView;
    private double duration;
    private MyHandler handler;

    private ToastCustom(Context context, CharSequence text, double duration) {
        this.duration = duration;
        if (windowManager == null) {
            // The WindowManager is fetched once from the first context and kept for later toasts.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        toastView = this.createView(context, text);
        initLayoutParams(-1);
    }

    private void initLayoutParams(int windowAnimations) {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = windowAnimations;
        // TYPE_SYSTEM_ERROR places the view above other windows and needs the system alert window
        // permission; without it, addView throws inside show.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // Touches pass through the bubble, it never takes focus, and the screen stays on while it
        // is shown.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // With BOTTOM gravity, y is a 220-pixel offset up from the bottom edge.
        layoutParams.y = 220;
        layoutParams.x = 0;
    }

    private View createView(Context context, CharSequence text) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.toast_custom);
        textView = new TextView(context);
        textView.setText(text);
        // ARGB colour: white text with partial transparency from the leading alpha byte.
        textView.setTextColor(Color.parseColor("#aaFFFFFF"));
        textView.setTextSize(14);
        textView.setPadding(25, 10, 25, 10);
        layout.addView(textView, 0);
        return layout;
    }

    /**
     * When an instance exists, only the text changes; the duration and context of this call are
     * ignored.
     */
    public static ToastCustom makeToast(Context context, CharSequence text, double duration) {
        if (instance == null) {
            instance = new ToastCustom(context, text, duration);
        } else {
            updateText(text);
        }
        return instance;
    }

    private static void updateText(CharSequence text) {
        textView.setText(text);
    }

    public void show() {
        try {
            // A non-null handler means the bubble is already showing, so repeated calls do nothing
            // until dismiss.
            if (handler == null) {
                handler = new MyHandler();
                windowManager.addView(toastView, layoutParams);
                // duration is read as milliseconds and truncated to long; message 0 triggers
                // dismiss.
                handler.sendEmptyMessageDelayed(0, (long) duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing both lets the next makeToast and show retry from scratch after a failed
            // addView.
            handler = null;
            instance = null;
        }
    }

    /**
     * Created inside show, so it runs dismiss on the thread that called show, which must have a
     * Looper.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dismiss();
                    break;

                default:
                    break;
            }
        }

    }

    private void dismiss() {
        try {
            windowManager.removeView(toastView);
            // Nulling instance and handler lets a later makeToast create a new view instead of
            // updating this removed one.
            toastView = null;
            instance = null;
            handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
