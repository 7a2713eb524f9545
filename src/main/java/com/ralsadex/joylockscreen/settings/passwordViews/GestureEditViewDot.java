/*
 * Runs the two-step pattern setup. The first drawing of at least 4 digits is kept as
 * firstPassword. A matching second drawing is saved through GestureSQLiteOpenHelper as the md5 of
 * the pattern plus the initial time, and passwordCallback.onSuccess is then called. firstFlag
 * carries the state between the two steps and is never set back to true here, so after a mismatch
 * only the second drawing is retried. The GestureEditContentView built in initView reports each
 * drawing, and its callback drives the tip text and the delayed runnables posted on handler.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.ad.remoteconfig.cloud.utils.SignUtil;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.SpUtils;

/**
 * 手势密码设置视图
 **/
public class GestureEditViewDot extends BasePasswordView {
    private String tag = "XDJ";
    Handler handler = new Handler();

    private String firstPassword = null;    //设置完第一次后记录密码
    private boolean firstFlag = true;       //是否为第一次设置
    private BaseContentView mContentView;

    public GestureEditViewDot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GestureEditViewDot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureEditViewDot(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        inflate(getContext(), R.layout.gesture_container_view, this);
        findViews();
        setupHelper();
        //创建绘制图案类,将点 通过该view 添加到父类容器中 rl_container_view
        mContentView = new GestureEditContentView(getContext(), false,"", new BaseDrawline.DrawlineCallBack() {
            @Override
            public void onDown() {
                tipTextView.setText(getResources().getString(R.string.release_hande_when_finish));
            }

            @Override
            public void onMove() {
                tipTextView.setText(getResources().getString(R.string.release_hande_when_finish));
            }

            @Override
            public void onMatch() { //输入密码正确
                passwordCallback.onSuccess();
                mContentView.resetState();
            }

            @Override
            public void onWrong() {
                passwordCallback.onFail();
            }

            @Override
            public void onPatternFinished(String password) { //手势图案的设置
                // Example: drawing 1-2-3 gives "123", whose length 3 fails isValidPattern. The
                // warning shows, the grid resets after 1000 ms and the setup hint returns at the
                // same moment.
                if (firstFlag) {    //第一次设置
                    if (!isValidPattern(password)) {//不是有效的图案
                        tipTextView.setText(getResources().getString(R.string.draw_gesture_warning));
                        mContentView.resetDrawline(1000, true);
                        handler.postDelayed(showPatternHintRunnable, 1000);
                    } else {
                        firstPassword = password;
                        tipTextView.setText(getResources().getString(R.string.gesture_record));
                        // Both runnables fire after 1000 ms: one clears the grid with a 10 ms
                        // reset and no error colouring, the other asks for the second drawing.
                        handler.postDelayed(clearDrawlineRunnable, 1000);
                        handler.postDelayed(drawAgainRunnable, 1000);
                        firstFlag = false;
                    }
                } else {    //第二次设置
                    if (password.equals(firstPassword)) {
                        tipTextView.setText(getResources().getString(R.string.your_gesture_code));
                        boolean hasPassword = passwordHelper.hasPassword(database);
                        // When the stored initial time is 0, the current time is saved first and
                        // then read back. GestureDrawlineEdit appends the same stored value when
                        // it checks an unlock.
                        if (SpUtils.getInitialTime(getContext()) == 0) {
                            SpUtils.setInitialTime(getContext(), System.currentTimeMillis());
                        }
                        String realPasswordToSave = firstPassword+ SpUtils.getInitialTime(getContext());
                        // Updates the stored row when one exists, otherwise inserts a new one.
                        if (hasPassword) {
                            passwordHelper.updatePassword(database, SignUtil.md5(realPasswordToSave), "5");
                        } else {
                            passwordHelper.insertPassword(database, SignUtil.md5(realPasswordToSave), "5");
                        }
                        passwordCallback.onSuccess();
                    } else {
                        // A mismatch still separates a too-short drawing, which gets the warning,
                        // from a valid but different one, which gets a request to draw again.
                        // onFail is reported in both cases and firstPassword is kept.
                        if (!isValidPattern(password)) {
                            tipTextView.setText(getResources().getString(R.string.draw_gesture_warning));
                            mContentView.resetDrawline(1000, true);
                            handler.postDelayed(showPatternHintRunnable, 1000);
                        } else {
                            tipTextView.setText(getResources().getString(R.string.draw_again));
                            mContentView.resetDrawline(1000, true);
                            handler.postDelayed(drawAgainRunnable, 1000);
                        }

                        passwordCallback.onFail();
                    }
                }
            }

            @Override
            public void onProgress(int progress, int max) {

            }
        });
        //创建线段，并添加到其父容器
        mContentView.setParentView(containerLayout);
    }

    Runnable showPatternHintRunnable = new Runnable() {
        @Override
        public void run() {
            tipTextView.setText(getResources().getString(R.string.set_gesture_pattern));
        }
    };

    Runnable clearDrawlineRunnable = new Runnable() {
        @Override
        public void run() {
            mContentView.resetDrawline(10, false);
        }
    };

    Runnable drawAgainRunnable = new Runnable() {
        @Override
        public void run() {
            tipTextView.setText(getResources().getString(R.string.drawguestureagain));
        }
    };

    Runnable drawAgainRunnable2 = new Runnable() {
        @Override
        public void run() {
            tipTextView.setText(getResources().getString(R.string.drawguestureagain));
        }
    };

    private void findViews() {
        tipTextView = (TextView) findViewById(R.id.tv_edit_texttip);
        containerLayout = (RelativeLayout) findViewById(R.id.rl_container_view);
    }

    /**
     * Opens the writable database once here; onPatternFinished later writes through it from the
     * touch callback.
     */
    private void setupHelper() {
        passwordHelper = GestureSQLiteOpenHelper.getInstance(getContext());
        database = passwordHelper.getWritableDatabase();
        tipTextView.setTextColor(getResources().getColor(R.color.text_back_70));
    }

    /**
     * Rejects null, empty and anything shorter than 4 digits; for example "1235" passes and "125"
     * does not.
     */
    private boolean isValidPattern(String password) {
        return !TextUtils.isEmpty(password)
                && password.length() >= 4;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
