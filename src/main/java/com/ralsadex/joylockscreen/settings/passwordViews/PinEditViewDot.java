/*
 * Runs a two-pass PIN setup on a PinEditContentView keypad with four dot indicators. The first
 * finished entry of at least four characters is kept in firstPassword and drawingFirst flips to
 * false; every later entry is compared with it. A match stores the MD5 of the PIN plus a time
 * value kept in SpUtils through the shared PinSQLiteOpenHelper and calls onSuccess; a mismatch of
 * valid length marks the dots wrong, calls onFail and resets the dots a second later. Handler
 * posts and resetDelayed on the content view both use one second, so the keypad and the dots clear
 * together.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.ad.remoteconfig.cloud.utils.SignUtil;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class PinEditViewDot extends BasePasswordView {

    public PasswordCallback passwordCallback;

    private Context context;

    private TextView tipView;
    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    private ImageView dot4;
    List<ImageView> dotViews;

    private BaseContentView contentView;

    private String logTag = "XDJ";

    /**
     * Stays set after the first valid entry, so every later confirmation attempt is compared with
     * it.
     */
    private String firstPassword = null;
    private boolean drawingFirst = true;

    public PinEditViewDot(Context context) {
        super(context);
    }

    public PinEditViewDot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinEditViewDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        this.context = context;
        // Views are found before the dots are listed, and contentView is attached before
        // bindBackspace reads its last child.
        inflate(this.context, R.layout.pin_edit_view_dot, this);
        findViews();
        initDots();
        contentView = new PinEditContentView(this.context, false, "", new BaseDrawline.DrawlineCallBack() {
            @Override
            public void onDown() {

            }

            @Override
            public void onPatternFinished(String password) {
                if (drawingFirst) {
                    // Entries shorter than four characters only show the warning and leave
                    // drawingFirst true, so the user stays on the first pass.
                    if (!isValidPin(password)) {
                        tipView.setText(getResources().getString(R.string.draw_pin_warning));
                    } else {
                        firstPassword = password;
                        tipView.setText(R.string.record_pin);
                        contentView.resetDelayed(1000);
                        handler.postDelayed(enterAgainRunnable, 1000);
                        drawingFirst = false;
                    }
                } else {
                    if (password.equals(firstPassword)) {
                        tipView.setText(getResources().getString(R.string.your_digital_code));
                        passwordHelper = PinSQLiteOpenHelper.getInstance(context);
                        database = passwordHelper.getWritableDatabase();
                        boolean isExist = passwordHelper.hasPassword(database);
                        // Written only while the stored time is still 0, so every later save
                        // appends the same value to the PIN.
                        if (SpUtils.getInitialTime(context) == 0) {
                            SpUtils.setInitialTime(context, System.currentTimeMillis());
                        }
                        // For example PIN 1234 with a stored time of 5000 hashes the string
                        // "12345000".
                        String mPassward = firstPassword + SpUtils.getInitialTime(context);
                        if (isExist) {
                            passwordHelper.updatePassword(database, SignUtil.md5(mPassward), "5");
                        } else {
                            passwordHelper.insertPassword(database, SignUtil.md5(mPassward), "5");
                        }
                        contentView.resetDelayed(1000);

                        // passwordCallback is used without a null check, so setPasswordCallback
                        // must run before any entry completes.
                        passwordCallback.onSuccess();


                    } else {
                        tipView.setText(getResources().getString(R.string.draw_again));
                        // A mismatching entry shorter than four characters only changes the tip,
                        // without marking dots or calling onFail.
                        if(isValidPin(password)) {
                            markDotsWrong();
                            contentView.resetDelayed(1000);
                            handler.postDelayed(enterAgainRunnable, 1000);
                            passwordCallback.onFail();
                        }
                    }
                }

            }


            @Override
            public void onMove() {
                contentView.resetInput();
            }

            @Override
            public void onWrong() {
                passwordCallback.onFail();
            }

            @Override
            public void onMatch() {
                tipView.setText(R.string.draw_pin_warning);
            }

            @Override
            public void onProgress(int pattern, int index) {
                // Only four dots exist, so progress past the fourth digit is not shown.
                if (index < 4) {
                    dotViews.get(index).setImageResource(R.drawable.ic_settings_password_point_on);
                }
            }
        });
        contentView.setParentView(containerLayout);
        bindBackspace();
    }

    private void bindBackspace() {
        // The backspace key is the last child added by PinEditContentView.addDigitButtons.
        ImageView ivBackSpace = (ImageView) contentView.getChildAt(contentView.getChildCount() - 1);
        ivBackSpace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentView.isDrawEnable()) {
                    String curPwd = contentView.getPasswordSb();
                    startPressAnimation();
                    Log.d(logTag , "onClick: mPinContentView.getPasswordSb()=" + curPwd);
                    // Removes the last digit and turns off its dot, for example "123" turns off
                    // dot index 2 and leaves "12"; an empty entry is left as is.
                    if (curPwd.length() > 0){
                        dotViews.get(curPwd.length() - 1).setImageResource(R.drawable.ic_settings_password_point_off);
                        if ((curPwd.length() - 1) == 0) {
                            contentView.setPasswordSb("");
                        } else {
                            contentView.setPasswordSb(curPwd.substring(0, curPwd.length() - 1));
                        }
                    }
                }
            }
        });
    }

    private void startPressAnimation() {
        Log.d(logTag , "startPressAnimation: start");
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_digital_press);
        // With the 11 background and 11 digit children of PinEditContentView, getChildCount() / 2
        // - 1 is 10, the last background, the circle behind the backspace key.
        final View childView = contentView.getChildAt(contentView.getChildCount() / 2 - 1);
        childView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The background stays invisible except while the press animation runs.
                childView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                childView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void resetDots() {
        for (ImageView dotView : dotViews) {
            dotView.setImageResource(R.drawable.ic_settings_password_point_off);
        }
    }

    private void findViews() {
        tipView = (TextView) findViewById(R.id.tv_edit_tip);
        dot1 = (ImageView) findViewById(R.id.pin_1);
        dot2 = (ImageView) findViewById(R.id.pin_2);
        dot3 = (ImageView) findViewById(R.id.pin_3);
        dot4 = (ImageView) findViewById(R.id.pin_4);
        containerLayout = (RelativeLayout) findViewById(R.id.rl_container_view);
    }

    private void initDots() {
        if (dotViews == null)
            dotViews = new ArrayList<>();
        dotViews.add(dot1);
        dotViews.add(dot2);
        dotViews.add(dot3);
        dotViews.add(dot4);
        showDots();
    }

    public void showDots() {
        for (ImageView dotView : dotViews) {
            dotView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created on the thread that builds the view, so posted runnables run on that thread's looper.
     */
    Handler handler = new Handler();

    Runnable enterAgainRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs one second after a valid first entry or a wrong confirmation, clearing the dots
            // for the next attempt.
            tipView.setText(R.string.enter_pin_again);
            resetDots();
        }
    };

    Runnable clearContentRunnable = new Runnable() {
        @Override
        public void run() {
            contentView.resetDelayed(0);
        }
    };

    Runnable drawAgainRunnable = new Runnable() {
        @Override
        public void run() {
            tipView.setText(getResources().getString(R.string.drawdigital_again));
            resetDots();
        }
    };

    private boolean isValidPin(String password) {
        // Null and empty give false; any string of four or more characters passes, with no check
        // that it is all digits.
        return !TextUtils.isEmpty(password) && password.length() >= 4;
    }

    @Override
    public void setPasswordCallback(PasswordCallback callback) {
        passwordCallback = callback;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void markDotsWrong() {
        // Left in place until enterAgainRunnable resets the dots.
        for (ImageView dotView : dotViews)
            dotView.setImageResource(R.drawable.ic_password_point_wrong);
    }
}
