/*
 * Lock-screen pattern check. It wraps the grid content view and loads the saved pattern and the
 * stored count of tries left from the gesture database. A match resets the count to 5 and reports
 * success. A wrong or too short pattern lowers the count, stores it and shows a hint. When the
 * count reaches 0, a handler-driven countdown blocks drawing for 30 seconds and then restores 5
 * tries. A pattern event arriving on the bus replaces the saved pattern.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

public class GestureVerifyView extends BasePasswordView implements Subscriber<PatternPasswordData>{

    private String tag = "QVN";

    BaseContentView contentView;

    private String savedPattern;

    /**
     * Raw try count as read from the database, used only to decide whether a default has to be
     * written.
     */
    private String savedTries;

    /**
     * Tries left before lockout; each change is also written to the database, and the decrements
     * stop at 0.
     */
    private int remainingTries;

    /**
     * Seconds left in the current lockout; each tick shows this value and then decrements it.
     */
    private int countdownSeconds = 30;

    /**
     * Touch-down time cast to int; onMatch subtracts it from a clock reading cast the same way to
     * get the unlock duration.
     */
    private int startTime = 0;

    private Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each message shows countdownSeconds and then decrements it. Starting from 30, the
            // hints run from 30 down to 0 over 30 seconds, and the message that shows 0 also ends
            // the lockout.
            switch (msg.what) {
                case 1:
                    // Disabled again on every tick, so drawing stays blocked for the whole
                    // countdown.
                    contentView.setDrawEnable(false);
                    String template = getResources().getString(R.string.try_again_after_seconds);
                    String hint = String.format(template, countdownSeconds);
                    tipTextView.setText(hint);

                    countdownSeconds--;
                    if (countdownSeconds >= 0) {
                        sendEmptyMessageDelayed(1, 1000);
                    } else {
                        // countdown finished
                        contentView.setDrawEnable(true);
                        // Restores five tries in both the database and the field, so the next
                        // attach or load does not find 0 tries and restart the lockout.
                        passwordHelper.updateTryTimes(database, null, "5");
                        remainingTries = Integer.parseInt("5");
                        countdownSeconds = 30;
                        tipTextView.setVisibility(INVISIBLE);
                        if (passwordCallback != null) {
                            passwordCallback.onUnLocked();
                        }
                        StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(),"lock_beyond_five_times" );
                    }
                    break;
            }
        }
    };
    Runnable resetHintTask =new Runnable() {
        @Override
        public void run() {
            tipTextView.setText(getResources().getString(R.string.set_gesture_pattern));
        }
    };

    public GestureVerifyView(Context context) {
        super(context);
    }

    public GestureVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureVerifyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Context context) {
        inflate(getContext(), R.layout.gesture_container_view, this);
        findViews();
        loadPasswordData();
        // The saved pattern must be loaded before this point because it is handed to the content
        // view at construction.
        contentView = new GestureVerifyContentView(getContext(), true, savedPattern, new BaseDrawline.DrawlineCallBack() {
            @Override
            public void onPatternFinished(String inputCode) {
                // Empty input only clears the drawing. Input of 1 to 3 points costs a try, and the
                // lower count is stored, as checkedFail does.
                if (!isValidCode(inputCode)) {
                    if (inputCode.isEmpty()) {
                        // Clears the drawing at once without spending a try.
                        contentView.resetDrawline(0, true);
                    } else {
                        if (remainingTries > 0) {
                            remainingTries--;
                        }
                        passwordHelper.updateTryTimes(database, null, remainingTries + "");
                        showWrongPattern();
                        contentView.resetDrawline(100, true);
                    }
                }
            }

            @Override
            public void onWrong() {
                // A wrong full-length pattern stays on screen for one second before it clears.
                // Example: with 1 try left, the count drops to 0, is stored, and showWrongPattern
                // starts the lockout.
                contentView.resetDrawline(1000, true);
                if (remainingTries > 0) {
                    remainingTries--;
                }
                passwordHelper.updateTryTimes(database, null, remainingTries + "");

                showWrongPattern();

                if (passwordCallback != null) {
                    passwordCallback.onFail();
                }
            }

            @Override
            public void onMove() {
            }

            @Override
            public void onDown() {
                tipTextView.setText("");
                // Recorded for the unlock-time statistic sent on a match.
                startTime = (int) System.currentTimeMillis();
            }

            @Override
            public void onProgress(int duration, int count) {
            }

            @Override
            public void onMatch() {

                // A match restores the full 5 tries in both the database and the field.
                passwordHelper.updateTryTimes(database, null, 5 + "");
                remainingTries = Integer.parseInt("" + 5);

                contentView.resetDrawline(500, false);
                tipTextView.setVisibility(INVISIBLE);

                if (passwordCallback != null) {
                    passwordCallback.onSuccess();
                    contentView.resetState();
                    int time = (int) System.currentTimeMillis() - startTime;
                    // Reports whole seconds, so an unlock that takes 2.9 s is sent as 2.
                    StatisticsWrapper.getInstance().onEvent(null, ReportData.PATTERN_UNLOCK_TIME, null, time / 1000);
                }
            }
        });
        contentView.setParentView(containerLayout);

        registerSubscriber();
    }

    private void loadPasswordData(){
        passwordHelper = GestureSQLiteOpenHelper.getInstance(getContext());
        database = passwordHelper.getWritableDatabase();
        savedPattern = passwordHelper.queryPassword(database);
        savedTries = passwordHelper.queryTryTimes(database);
        // An empty or missing value is treated as a fresh start: 5 tries, written back so that
        // later reads find it.
        if (TextUtils.isEmpty(savedTries)) {
            remainingTries = Integer.parseInt("5");
            passwordHelper.updateTryTimes(database, null, "5");
        } else {
            remainingTries = Integer.parseInt(savedTries);
        }
        tipTextView.setVisibility(INVISIBLE);
    }

    private void findViews() {
        tipTextView = (TextView) findViewById(R.id.tv_edit_texttip);
        containerLayout = (RelativeLayout) findViewById(R.id.rl_container_view);
    }

    /**
     * With tries left it shows the wrong-pattern hint; at 0 it starts the countdown at once and
     * reports onLocked.
     */
    protected void showWrongPattern() {
        if (remainingTries > 0) {
            tipTextView.setText(getResources().getString(R.string.wrong_pattern));
            tipTextView.setVisibility(VISIBLE);
        } else {
            countdownHandler.sendEmptyMessage(1);
            if (passwordCallback != null) {
                passwordCallback.onLocked();
            }
        }
    }

    private void registerSubscriber() {
        EventbusCenter.getInstance().register(PatternPasswordData.class, this);
    }

    @Override
    public void onEvent(PatternPasswordData patternPasswordData) {
        // Passes the new pattern to the grid, so a pattern changed elsewhere takes effect without
        // rebuilding the view.
        contentView.updatePassword(patternPasswordData.getPassword());
    }

    private boolean isValidCode(String gestureCode) {
        // Fewer than 4 points fails the check, and so do null and empty input.
        return !TextUtils.isEmpty(gestureCode) && gestureCode.length() >= 4;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // No tries left means a lockout was running, so the countdown starts again.
        if (remainingTries <= 0 && !countdownHandler.hasMessages(1)) {
            tipTextView.setVisibility(VISIBLE);
            countdownHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void clearPassword() {
        super.clearPassword();
        // Also empties the input held by the grid, so the next drawing starts from nothing.
        contentView.setPasswordSb("");
    }
}
