/*
 * Shows the four-digit PIN keypad with four dots that light up as digits are entered, and counts
 * wrong attempts. The PIN and the attempt count are read from PinSQLiteOpenHelper, and each change
 * to the count is written back, so a stored count of 0 restarts the lockout when the view is
 * attached. When the last attempt fails, countdownHandler runs a once-a-second countdown that
 * disables the keypad and dims the digits, then restores MAX_ATTEMPTS and reports onUnLocked.
 * PinVerifyContentView reports touches through DrawlineCallBack, and PinPasswordData events from
 * EventbusCenter replace the PIN it compares against.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.util.ArrayList;
import java.util.List;

/**
* <p>
* 点验证密码的view，密码是四位，输错五次后锁定30秒
* 
*/
public class PinVerifyViewDot extends BasePasswordView implements Subscriber<PinPasswordData> {

    private ImageView pinDot1;

    private ImageView pinDot2;

    private ImageView pinDot3;

    private ImageView pinDot4;

    private BaseContentView contentView;

    /**
     * The PIN read from the database; it is only used to build contentView, and later changes
     * arrive through onEvent.
     */
    private String password;

    /**
     * The four dots in order, so dot n shows the n-th entered digit.
     */
    List<ImageView> dotViews;

    /**
     * Holds the stored try count as text, as returned by queryTryTimes, not the PIN.
     */
    private String savedPassword;

    /**
     * Attempts left before lockout, from MAX_ATTEMPTS down to 0; it is reset to MAX_ATTEMPTS on a
     * match or when the countdown ends.
     */
    private int remainingAttempts;

    /**
     * The value shown on the next countdown tick; it is decremented after each display and set
     * back to 30 at the end.
     */
    private int countdownSeconds = 30;

    // 是否开启倒计时
    private boolean countdownRunning;

    /**
     * Low 32 bits of the clock in ms at the last touch down; the success time gets the same cast,
     * so the int difference stays correct for elapsed times below about 24 days.
     */
    private int lockStartTime = 0;

    /**
     * An optional listener; each use checks it for null.
     */
    public PasswordCallback passwordCallback;

    public PinVerifyViewDot(Context context) {
        super(context);

    }

    public PinVerifyViewDot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinVerifyViewDot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Order matters: findViews sets tipTextView and the dots that loadPassword uses, and loadPassword
     * reads the PIN the content view is built with.
     */
    @Override
    public void initView(Context context) {
        inflate(getContext(), R.layout.pin_verify_view_dot, this);
        findViews();
        loadPassword();
        // The content view is built in verify mode with the stored PIN, and these callbacks drive
        // the dots, the tip text and the attempt count.
        contentView = new PinVerifyContentView(getContext(), true, password, new BaseDrawline.DrawlineCallBack() {
            @Override
            public void onPatternFinished(String password) {
            }

            @Override
            public void onMove() {
            }

            @Override
            public void onMatch() {
                // On a match the input resets after 500 ms and the dots clear at the same moment;
                // the attempt count goes back to MAX_ATTEMPTS both in memory and in the database.
                contentView.resetDelayed(500);
                countdownHandler.postDelayed(new ClearPasswordRunnable(), 500);
                passwordHelper.updateTryTimes(database, null, MAX_ATTEMPTS + "");
                remainingAttempts = Integer.parseInt(MAX_ATTEMPTS + "");
                tipTextView.setVisibility(View.INVISIBLE);
                if (passwordCallback != null) {
                    passwordCallback.onSuccess();
                    // Milliseconds since the last onDown, reported as whole seconds.
                    int timeSpent = (int) System.currentTimeMillis() - lockStartTime;
                    StatisticsWrapper.getInstance().onEvent(null, ReportData.PIN_UNLOCK_TIME, null, timeSpent / 1000);
                }
                contentView.resetInput();
            }

            @Override
            public void onWrong() {
                // The input resets after 1000 ms, the same delay showWrongPin uses before clearing
                // the red dots while attempts remain.
                contentView.resetDelayed(1000);
                // The floor at 0 keeps the stored count from going negative. Starting from 5, the
                // fifth wrong entry reaches 0 and showWrongPin starts the lockout.
                if (remainingAttempts > 0) {
                    remainingAttempts--;
                }
                passwordHelper.updateTryTimes(database, null, "" + remainingAttempts);
                showWrongPin();
                if (passwordCallback != null) {
                    passwordCallback.onFail();
                }
            }

            @Override
            public void onDown() {
                tipTextView.setText("");
                lockStartTime = (int) System.currentTimeMillis();
            }

            @Override
            public void onProgress(int index, int touchNumber) {
                // touchNumber picks the dot to light; only indices 0 to 3 have a dot, and higher
                // ones are ignored.
                if (touchNumber < 4) {
                    dotViews.get(touchNumber).setImageResource(R.drawable.ic_password_point_on);
                }
            }
        });

        contentView.setParentView(containerLayout);
        setupDeleteListener();

    }
    
    /**
     * The last child of PinVerifyContentView is the backspace button, so the delete listener goes
     * on it; this needs contentView to exist, and the event bus subscription is made here too.
     */
    private void setupDeleteListener() {
    	 // backspace delete
        ((ImageView) contentView.getChildAt(contentView.getChildCount() - 1)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting is ignored while drawing is disabled, which is the case during a
                // lockout countdown.
                if (contentView.isDrawEnable()) {
                    String tmpSb = contentView.getPasswordSb();
                    // The press animation plays even when there is nothing left to delete.
                    playDigitPressAnimation();
                    if (tmpSb.length() > 0) {
                        // Turns off the dot of the removed digit: with "123" entered, dot index 2
                        // goes off and the input becomes "12".
                        dotViews.get(tmpSb.length() - 1).setImageResource(R.drawable.ic_password_point_off);
                        // Removing the only digit sets the input to the empty string; otherwise
                        // the last character is cut off.
                        if ((tmpSb.length() - 1) == 0) {
                            contentView.setPasswordSb("");
                        } else {
                            contentView.setPasswordSb(tmpSb.substring(0, tmpSb.length() - 1));
                        }
                    }

                }
            }
        });
        EventbusCenter.getInstance().register(PinPasswordData.class, this);
    }
    
    @Override
    public void onEvent(PinPasswordData e) {
    	// Replaces the PIN the content view compares against; events arrive only after the
    	// registration in setupDeleteListener.
    	contentView.updatePassword(e.getPassword());
    }

    private void clearDots() {
        for (ImageView iv : dotViews) {
            iv.setImageResource(R.drawable.ic_password_point_off);
        }
    }

    private void showDisabledDots() {
        for (ImageView iv : dotViews) {
            iv.setImageResource(R.drawable.ic_password_point_disable);
        }
    }

    private void showWrongDots() {
        for (ImageView iv : dotViews) {
            iv.setImageResource(R.drawable.ic_password_point_wrong);
        }
    }

    private void findViews() {
        tipTextView = (TextView) findViewById(R.id.tv_edit_tip);
        pinDot1 = (ImageView) findViewById(R.id.pin_1);
        pinDot2 = (ImageView) findViewById(R.id.pin_2);
        pinDot3 = (ImageView) findViewById(R.id.pin_3);
        pinDot4 = (ImageView) findViewById(R.id.pin_4);
        containerLayout = (RelativeLayout) findViewById(R.id.rl_container_view);
    }

    private void loadPassword() {
        if (dotViews == null) {
            dotViews = new ArrayList<ImageView>();
        }
        dotViews.add(pinDot1);
        dotViews.add(pinDot2);
        dotViews.add(pinDot3);
        dotViews.add(pinDot4);

        passwordHelper = PinSQLiteOpenHelper.getInstance(getContext());
        database = passwordHelper.getWritableDatabase();

        password = passwordHelper.queryPassword(database);
        savedPassword = passwordHelper.queryTryTimes(database);
        // An empty stored count means none was saved yet, so MAX_ATTEMPTS is stored. Otherwise the
        // text must parse as an int, or Integer.parseInt throws NumberFormatException.
        if (TextUtils.isEmpty(savedPassword)) {
            remainingAttempts = Integer.parseInt(MAX_ATTEMPTS + "");
            passwordHelper.updateTryTimes(database, null, MAX_ATTEMPTS + "");
        } else {
            remainingAttempts = Integer.parseInt(savedPassword);
        }

        tipTextView.setVisibility(View.INVISIBLE);
    }

    // ====================== 密码重置禁用相关 =======================//

    // 密码重试次数，默认5次
    private static final int MAX_ATTEMPTS = 5;

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds the view. Messages with what == 1 drive the countdown, and Runnables posted to it
     * clear the dots.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each tick shows the current seconds and then decrements. Starting at 30 it shows
                // 30, 29, ... 0, and the tick that shows 0 leaves -1 and runs the reset branch at
                // once, so the lockout ends 30 seconds after the first tick.
                case 1:
                    contentView.setDrawEnable(false);
                    String text = String.format(getResources().getString(R.string.try_again_after_seconds),
                        countdownSeconds);
                    tipTextView.setText(text);
                    countdownSeconds--;
                    // countdownRunning makes the image swap happen on the first tick only.
                    if (!countdownRunning) {
                        contentView.setWrongDigitImages(); // 密码不可用时，数字也被禁用
                        showDisabledDots();
                        countdownRunning = true;
                    }

                    if (countdownSeconds >= 0) {
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        countdownRunning = false;
                        // 重置
                        tipTextView.setVisibility(View.INVISIBLE);
                        contentView.setDrawEnable(true);
                        contentView.setNormalDigitImages();
                        clearDots();
                        // Full attempts are restored in the database and in memory, so the next
                        // wrong entry counts down from MAX_ATTEMPTS again.
                        passwordHelper.updateTryTimes(database, null, MAX_ATTEMPTS + "");
                        remainingAttempts = Integer.parseInt(MAX_ATTEMPTS + "");
                        // Set back to 30 so the next lockout starts from the beginning.
                        countdownSeconds = 30;

                        if (passwordCallback != null) {
                            passwordCallback.onUnLocked();
                        }
                        
                        // 5次后解锁统计
                        StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(), "lock_beyond_five_times");
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Posted with a delay to turn the dots off after a match or a wrong entry.
     */
    private class ClearPasswordRunnable implements Runnable {

        @Override
        public void run() {
            clearDots();
        }
    }

    /**
     * Called after onWrong has already decremented and stored remainingAttempts.
     */
    protected void showWrongPin() {
        showWrongDots();

        // 判断是否可以重新尝试密码（即是否可用）
        if (remainingAttempts > 0) {
            tipTextView.setText(getResources().getString(R.string.wrong_pin));
            tipTextView.setVisibility(View.VISIBLE);
            // The red dots stay for 1000 ms, the same time the content view waits before resetting
            // its input.
            countdownHandler.postDelayed(new ClearPasswordRunnable(), 1000);
        } else {
            // 开始锁定倒计时
            countdownHandler.sendEmptyMessage(1);

            // onLocked is reported as the countdown is queued; the first tick runs later from the
            // message queue.
            if (passwordCallback != null) {
                passwordCallback.onLocked();
            }
        }
    }

    // ======================== 结束密码重置禁用相关 ========================//

    @Override
    public void setPasswordCallback(PasswordCallback callback) {
        this.passwordCallback = callback;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        // The countdownRunning and hasMessages checks keep a second countdown loop from starting
        // if the view is attached again while one is already under way.
        super.onAttachedToWindow();
        // A stored count of 0 means a lockout was in progress; start the countdown again.
        if (remainingAttempts <= 0 && !countdownRunning && !countdownHandler.hasMessages(1)) {
            tipTextView.setVisibility(View.VISIBLE);
            countdownHandler.sendEmptyMessage(1);
        }
    }

    /**
    * 播放按下数字时的动画效果
    */
    private void playDigitPressAnimation() {
        // 首先找到要播放动画效果的view
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_digital_press);
        // Child childCount / 2 - 1 is the last background, the one behind the backspace key: with
        // 11 backgrounds and 11 buttons that is child 10. Backgrounds start invisible, so the
        // listener shows this one only while the animation runs.
        final View dg = contentView.getChildAt(contentView.getChildCount() / 2 - 1);
        dg.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                dg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dg.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    public void resetView() {
        // Also turns the dots off and clears the digits entered so far.
        super.resetView();
        clearDots();
        contentView.setPasswordSb("");
    }

}
