/*
 * Pattern check used inside the settings flow, built on the settings grid and the same gesture
 * database as the lock-screen check. Each wrong or too short pattern costs a try, and the new
 * count is stored. A match restores 5 tries and reports success through the callback. At 0 tries a
 * handler ticks once a second while drawing is blocked, and the hint goes back to the confirm
 * prompt one second after each failure. Detach and construction hand the countdown over through
 * preferences.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.utils.SpUtils;

/**
 * Settings-screen variant of the pattern check. Unlike GestureVerifyView, which restarts a full
 * 30 second lockout on attach, it resumes a running one by saving the remaining seconds and the
 * leave time in preferences.
 */
public class GestureVerifyViewEdit extends BasePasswordView implements Subscriber<PatternPasswordData>{

    private String tag = "QVN";

    BaseContentView contentView;

    private String savedPattern;

    private String savedTries;

    /**
     * Tries left; the decrements stop at 0, and every change is also written to the database.
     */
    private int remainingTries;

    /**
     * Seconds left in the lockout; 30 also serves as the idle value, which is why detach treats 30
     * as no lockout running.
     */
    private int countdownSeconds = 30;

    private Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each tick shows the value, decrements it, and schedules the next tick while the
            // value stays at 0 or above. Example: resumed at 12, the hints show 12 down to 0, and
            // then drawing is allowed again.
            switch (msg.what) {
                case 1:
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
                        // Writes 5 back, so the next load does not start with 0 tries.
                        passwordHelper.updateTryTimes(database, null, "5");
                        remainingTries = Integer.parseInt("5");
                        // Back to the idle value, so a detach from this point on stores -1 rather
                        // than a countdown.
                        countdownSeconds = 30;
                        tipTextView.setText(R.string.draw_pattern_to_confirm);
                        if (passwordCallback != null) {
                            passwordCallback.onUnLocked();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Brings back the confirm prompt. It is posted on the countdown handler right away for empty
     * input and one second after a failure, in step with the one-second line reset.
     */
    Runnable resetHintTask =new Runnable() {
        @Override
        public void run() {
            tipTextView.setText(R.string.draw_pattern_to_confirm);
        }
    };

    public GestureVerifyViewEdit(Context context) {
        super(context);
        // Runs after the superclass constructor, so this instance can pick up a countdown left by
        // an earlier one.
        restoreCountdown();
    }

    public GestureVerifyViewEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        restoreCountdown();
    }

    public GestureVerifyViewEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        restoreCountdown();
    }

    @Override
    public void initView(Context context) {
        inflate(getContext(), R.layout.gesture_container_view, this);
        findViews();
        loadPasswordData();
        contentView = new GestureEditContentView(getContext(), true, savedPattern, new BaseDrawline.DrawlineCallBack() {
            @Override
            public void onPatternFinished(String inputCode) {
                if (!isValidCode(inputCode)) {
                    Log.d("mbt7", "onGestureCodeInput: inputCode.isEmpty()=" + inputCode.isEmpty());
                    if (inputCode.isEmpty()) {
                        contentView.resetDrawline(0, true);
                        countdownHandler.postDelayed(resetHintTask, 0);
                    } else {
                        // The decrement is stored here, as in onWrong.
                        if (remainingTries > 0) {
                            remainingTries--;

                        }
                        passwordHelper.updateTryTimes(database, null, remainingTries + "");
                        showWrongPattern();
                        if (passwordCallback != null) {
                            passwordCallback.onFail();
                        }
                        // The wrong input stays on screen for one second, and the hint is reset
                        // after the same delay.
                        contentView.resetDrawline(1000, true);
                        countdownHandler.postDelayed(resetHintTask, 1000);
                    }
                }
            }

            @Override
            public void onWrong() {
                // Example: with 1 try left, the count drops to 0 and is stored, and
                // showWrongPattern starts the countdown and reports onLocked before onFail runs.
                contentView.resetDrawline(1000, true);
                countdownHandler.postDelayed(resetHintTask, 1000);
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
            }

            @Override
            public void onProgress(int duration, int count) {
            }

            @Override
            public void onMatch() {

                // A match restores 5 tries in both the database and the field, ending any run of
                // failures.
                passwordHelper.updateTryTimes(database, null, 5 + "");
                remainingTries = Integer.parseInt("" + 5);

                // Clears after half a second, shorter than the one-second delay used after a
                // failure.
                contentView.resetDrawline(500, false);

                if (passwordCallback != null) {
                    passwordCallback.onSuccess();
                    contentView.resetState();
                }
            }
        });
        contentView.setParentView(containerLayout);

        registerSubscriber();
    }

    private void registerSubscriber() {
        EventbusCenter.getInstance().register(PatternPasswordData.class, this);
        Log.d(tag, "initListeners: subscriber GestureVerifyView");
    }

    private void loadPasswordData(){
        passwordHelper = GestureSQLiteOpenHelper.getInstance(getContext());
        database = passwordHelper.getWritableDatabase();
        savedPattern = passwordHelper.queryPassword(database);
        savedTries = passwordHelper.queryTryTimes(database);
        // An empty or missing count starts at 5 and is written back, so later reads agree with the
        // field.
        if (TextUtils.isEmpty(savedTries)) {
            remainingTries = Integer.parseInt("5");
            passwordHelper.updateTryTimes(database, null, "5");
        } else {
            remainingTries = Integer.parseInt(savedTries);
        }
    }

    // resumes a countdown that was still running when the view was last detached
    private void restoreCountdown(){
        // Milliseconds since the last detach, measured from the time stored at that detach.
        long leaveTime = System.currentTimeMillis() - SpUtils.getLeaveTime();
        // Seconds still owed are the stored seconds minus the whole seconds spent away. Example:
        // 20 stored and 8.5 s away gives 20 - 8 = 12, so the countdown resumes at 12.
        countdownSeconds = (int) (SpUtils.getCountDownTime() - leaveTime / 1000);
        // Only values from 1 to 29 resume the countdown. A stored -1, or a countdown that ran out
        // while away, falls back to the idle 30 and the prompt.
        if (countdownSeconds > 0 && countdownSeconds < 30) {
            countdownHandler.sendEmptyMessage(1);
        } else {
            countdownSeconds = 30;
            tipTextView.setText(R.string.draw_pattern_to_confirm);
        }
        tipTextView.setTextColor(getResources().getColor(R.color.text_back_70));
    }

    private void findViews() {
        tipTextView = (TextView) findViewById(R.id.tv_edit_texttip);
        containerLayout = (RelativeLayout) findViewById(R.id.rl_container_view);
    }

    /**
     * Unlike the lock-screen view, it leaves the tip's visibility alone; at 0 tries it starts the
     * countdown and reports onLocked.
     */
    protected void showWrongPattern() {
        if (remainingTries > 0) {
            tipTextView.setText(getResources().getString(R.string.wrong_pattern));
        } else {
            countdownHandler.sendEmptyMessage(1);
            if (passwordCallback != null) {
                passwordCallback.onLocked();
            }
        }
    }

    @Override
    public void onEvent(PatternPasswordData patternPasswordData) {
        contentView.updatePassword(patternPasswordData.getPassword());
    }

    private boolean isValidCode(String gestureCode) {
        return !TextUtils.isEmpty(gestureCode) && gestureCode.length() >= 4;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 30 means no lockout ran, and 0 means only the final tick is pending, so both store -1
        // and nothing resumes. Any other value is stored as it is.
        if (countdownSeconds == 30 || countdownSeconds == 0){
            SpUtils.setCountDownTime(-1);
        }else {
            SpUtils.setCountDownTime(countdownSeconds);
        }

        // Stored on every detach, so restoreCountdown can measure how long the view was away.
        SpUtils.setLeaveTime(System.currentTimeMillis());
    }

    /**
     * Called by the hosting activity when it is destroyed; the matching registration happens in
     * initView.
     */
    public void unregisterSubscriber(){
        EventbusCenter.getInstance().unregister(PatternPasswordData.class, this);
    }
}
