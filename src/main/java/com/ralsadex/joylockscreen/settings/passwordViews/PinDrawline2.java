package com.ralsadex.joylockscreen.settings.passwordViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

import com.ralsadex.ad.remoteconfig.cloud.utils.SignUtil;
import com.ralsadex.joylockscreen.utils.SpUtils;

import java.util.List;

/**
 * Keypad input for a four-digit PIN. A touch on a digit key adds the digit and flashes its round
 * background; the fourth digit ends the entry. The backspace key is left to the key view below.
 */
public class PinDrawline2 extends BaseDrawline {

    private static final int PIN_LENGTH = 4;

    private List<BasePoint> backgroundPoints;

    public PinDrawline2(Context context, List<BasePoint> digitPoints, boolean verify, String password,
                        DrawlineCallBack callBack, List<BasePoint> backgroundPoints) {
        super(context, digitPoints, verify, password, callBack);
        this.backgroundPoints = backgroundPoints;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP;
        }
        BasePoint key = findPointAt((int) event.getX(), (int) event.getY());
        if (key == null || key.getId() < 0) {
            return false;
        }
        if (!isDrawEnable()) {
            return true;
        }
        if (pattern.length() == 0) {
            callback.onDown();
        }
        BasePoint background = findBackground(key.getId());
        if (background != null) {
            background.highlight();
        }
        int index = pattern.length();
        pattern.append(key.getId());
        callback.onProgress(key.getId(), index);
        if (pattern.length() >= PIN_LENGTH) {
            setDrawEnable(false);
            String input = pattern.toString();
            if (secretType) {
                if (passWord.equals(SignUtil.md5(input + SpUtils.getInitialTime(getContext())))) {
                    callback.onMatch();
                } else {
                    callback.onWrong();
                }
            } else {
                callback.onPatternFinished(input);
            }
        }
        return true;
    }

    private BasePoint findBackground(int id) {
        for (BasePoint point : backgroundPoints) {
            if (point.getId() == id) {
                return point;
            }
        }
        return null;
    }

    @Override
    public void resetDelayed(long delayTime, boolean showError) {
        if (delayTime > 0) {
            setDrawEnable(false);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pattern = new StringBuilder();
                for (BasePoint point : backgroundPoints) {
                    point.reset();
                }
                setDrawEnable(true);
            }
        }, delayTime);
    }
}
