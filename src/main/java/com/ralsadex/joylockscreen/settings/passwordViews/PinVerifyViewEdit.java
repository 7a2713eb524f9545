/*
 * Shows a four-digit PIN entry built on PinEditContentView, with the settings dot images, the same
 * wrong-attempt count and the same lockout countdown as the lock-screen keypad. The PIN and the
 * attempt count come from PinSQLiteOpenHelper. The tip text moves between a prompt, a warning on
 * touch, the wrong-PIN message and the countdown. A running countdown is kept across detach:
 * onDetachedFromWindow saves the remaining seconds and the leave time through SpUtils, and each
 * constructor subtracts the time spent away and resumes if seconds remain.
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

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
* <p>
* 点验证密码的view，密码是四位，输错五次后锁定30秒
* 
*/
public class PinVerifyViewEdit extends BasePasswordView implements Subscriber<PinPasswordData> {

    private ImageView pinDot1;

    private ImageView pinDot2;

    private ImageView pinDot3;

    private ImageView pinDot4;

    private BaseContentView contentView;

    private String password;

    List<ImageView> dotViews;

    private String savedPassword;

    /**
     * Attempts left, between 0 and MAX_ATTEMPTS, written to the database on every change.
     */
    private int remainingAttempts;

    // 密码重试次数，默认5次
    private static final int MAX_ATTEMPTS = 5;

    /**
     * The next value the countdown shows; 30 means no countdown is under way, which
     * onDetachedFromWindow relies on.
     */
    private int countdownSeconds = 30;

    /**
     * True from the first countdown tick until the reset, so the images are swapped only once.
     */
    private boolean countdownRunning;

    public PasswordCallback passwordCallback;

    /**
     * Each constructor resumes a saved countdown after super(...) returns, once field initialisers
     * such as countdownHandler have run. tipTextView must already be set by then.
     */
    public PinVerifyViewEdit(Context context) {
        super(context);
        initCountdown();
    }

    // 恢复离开时未结束的倒计时
    private void initCountdown() {
        // Subtracts the whole seconds spent away from the saved count: a saved 20 with a leave
        // time 7500 ms ago gives 20 - 7 = 13, and the countdown resumes at 13. A saved -1, or a
        // time away at least as long as the saved count, gives a value outside 1 to 29, and the
        // prompt is shown instead.
        long leaveTime = System.currentTimeMillis() - SpUtils.getLeaveTime();
        countdownSeconds = (int)(SpUtils.getCountDownTime() - (leaveTime / 1000));
        if (countdownSeconds > 0 && countdownSeconds < 30) {
            // The message is only queued here, so the first tick runs after the constructor has
            // returned.
            countdownHandler.sendEmptyMessage(1);
        } else {
            countdownSeconds = 30;
            tipTextView.setText(R.string.drawdigital_again);
        }
        tipTextView.setTextColor(getResources().getColor(R.color.text_back_70));
    }

    public PinVerifyViewEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCountdown();
    }

    public PinVerifyViewEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCountdown();
    }

    @Override
    public void initView(Context context) {
        inflate(getContext(), R.layout.pin_verify_view_edit, this);
        findViews();
        loadPassword();

        // Built in verify mode with the stored PIN; the callbacks update the dots, the tip text
        // and the attempt count.
        contentView = new PinEditContentView(getContext(), true, password, new BaseDrawline.DrawlineCallBack() {
            @Override
            public void onPatternFinished(String password) {
            }

            @Override
            public void onDown() {
                // Touching the keypad replaces the prompt with a warning text.
                tipTextView.setText(R.string.draw_pin_warning);

            }

            @Override
            public void onMatch() {
                // The input resets and the dots clear after 500 ms; full attempts are restored
                // both in memory and in the database.
                contentView.resetDelayed(500);
                countdownHandler.postDelayed(new ClearPasswordRunnable(), 500);
                passwordHelper.updateTryTimes(database, null, MAX_ATTEMPTS + "");
                remainingAttempts = Integer.parseInt(MAX_ATTEMPTS + "");
                if (passwordCallback != null) {
                    passwordCallback.onSuccess();
                    // The input is reset here only when a callback is set, while resetDelayed
                    // above runs in every case.
                    contentView.resetInput();
                }
            }

            @Override
            public void onProgress(int index, int touchNumber) {
                // Only indices 0 to 3 have a dot.
                if (touchNumber < 4) {
                    dotViews.get(touchNumber).setImageResource(R.drawable.ic_settings_password_point_on);
                }
            }

            @Override
            public void onMove() {
            }

            @Override
            public void onWrong() {
                contentView.resetDelayed(1000);
                // After 1000 ms the tip goes back to the prompt, replacing the wrong-PIN message
                // that showWrongPin sets right away.
                countdownHandler.postDelayed(new changeText(), 1000);
                // The count stops at 0; starting from 5, the fifth wrong entry reaches 0 and the
                // keypad locks.
                if (remainingAttempts > 0) {
                    remainingAttempts--;
                }
                passwordHelper.updateTryTimes(database, null, "" + remainingAttempts);
                showWrongPin();
                if (passwordCallback != null) {
                    passwordCallback.onFail();
                }
            }
        });

        contentView.setParentView(containerLayout);
        setupDeleteListener();

    }

    /**
     * Attaches the delete handler to the last child of the content view and subscribes this view
     * to PIN changes.
     */
    private void setupDeleteListener() {
        // backspace delete
        ((ImageView) contentView.getChildAt(contentView.getChildCount() - 1)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting is ignored while drawing is disabled during a lockout.
                if (contentView.isDrawEnable()) {
                    String tmpSb = contentView.getPasswordSb();
                    playDigitPressAnimation();
                    if (tmpSb.length() > 0) {
                        // With "12" entered, dot index 1 turns off and the input becomes "1";
                        // deleting the only digit sets the input to the empty string.
                        dotViews.get(tmpSb.length() - 1).setImageResource(R.drawable.ic_settings_password_point_off);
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

    private void clearDots() {
        for (ImageView iv : dotViews) {
            iv.setImageResource(R.drawable.ic_settings_password_point_off);
        }
    }

    private void showDisabledDots() {
        for (ImageView iv : dotViews) {
            iv.setImageResource(R.drawable.ic_settings_password_point_disable);
        }
    }

    private void showWrongDots() {
        for (ImageView iv : dotViews) {
            iv.setImageResource(R.drawable.ic_settings_password_point_wrong);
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
        // An empty stored count is replaced by MAX_ATTEMPTS and saved; a non-numeric one makes
        // Integer.parseInt throw NumberFormatException.
        if (TextUtils.isEmpty(savedPassword)) {
            remainingAttempts = Integer.parseInt(MAX_ATTEMPTS + "");
            passwordHelper.updateTryTimes(database, null, MAX_ATTEMPTS + "");
        } else {
            remainingAttempts = Integer.parseInt(savedPassword);
        }

        tipTextView.setText(R.string.drawdigital_again);
    }

    // ====================== 密码重置禁用相关 =======================//

    private Handler countdownHandler = new Handler() {
        // Each what == 1 tick shows countdownSeconds and then decrements it, so from 30 the tick
        // that shows 0 leaves -1 and runs the reset branch. The handler uses the looper of the
        // thread that builds the view.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    contentView.setDrawEnable(false);
                    String text = String.format(getResources().getString(R.string.try_again_after_seconds),
                        countdownSeconds);
                    tipTextView.setText(text);
                    countdownSeconds--;
                    // Images and dots switch to their disabled look on the first tick only, and
                    // that includes a tick resumed by initCountdown.
                    if (!countdownRunning) {
                        contentView.setWrongDigitImages(); // 密码不可用时，数字也被禁用
                        showDisabledDots();
                        countdownRunning = true;
                    }

                    if (countdownSeconds >= 0) {
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        // The reset puts the prompt back, enables input again and restores full
                        // attempts; countdownSeconds returns to 30, which onDetachedFromWindow
                        // reads as no countdown.
                        tipTextView.setText(R.string.drawdigital_again);
                        countdownRunning = false;
                        // 重置
                        contentView.setDrawEnable(true);
                        contentView.setNormalDigitImages();
                        clearDots();
                        passwordHelper.updateTryTimes(database, null, MAX_ATTEMPTS + "");
                        remainingAttempts = Integer.parseInt(MAX_ATTEMPTS + "");
                        countdownSeconds = 30;

                        if (passwordCallback != null) {
                            passwordCallback.onUnLocked();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private class ClearPasswordRunnable implements Runnable {

        @Override
        public void run() {
            clearDots();
        }
    }

    /**
     * Puts the prompt back after a wrong entry.
     */
    private class changeText implements Runnable {

        @Override
        public void run() {
            tipTextView.setText(R.string.drawdigital_again);
        }
    }

    /**
     * Expects onWrong to have already decremented and saved remainingAttempts.
     */
    protected void showWrongPin() {
        showWrongDots();

        // 判断是否可以重新尝试密码（即是否可用）
        if (remainingAttempts > 0) {
            tipTextView.setText(getResources().getString(R.string.wrong_pin));
            // The red dots stay for 1000 ms, matching the content view's reset delay.
            countdownHandler.postDelayed(new ClearPasswordRunnable(), 1000);
        } else {
            // 开始锁定倒计时
            countdownHandler.sendEmptyMessage(1);

            // onLocked is reported right away, and the first countdown tick runs later from the
            // queue.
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
    public void onEvent(PinPasswordData e) {
    	// Replaces the PIN the content view compares against.
    	contentView.updatePassword(e.getPassword());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 30 means no countdown ran and 0 means it had reached its last tick, so both save -1,
        // which initCountdown turns into a fresh start; any other value saves the seconds still to
        // show. The leave time is saved in every case.
        if (countdownSeconds != 30 && countdownSeconds != 0) {
            SpUtils.setCountDownTime(countdownSeconds);
        } else {
            SpUtils.setCountDownTime(-1);
        }
        SpUtils.setLeaveTime(System.currentTimeMillis());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        
    }
    
    public void registerEventBus(){
    	// Removes this view's PinPasswordData subscription made in setupDeleteListener.
    	EventbusCenter.getInstance().unregister(PinPasswordData.class, this);
    }

    private void playDigitPressAnimation() {
        // 首先找到要播放动画效果的view
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_digital_press);
        // Takes the child at childCount / 2 - 1 and makes it visible only while the press
        // animation runs.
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

}
