/*
 * Runs the two-step gesture setup. The first pattern of at least four points is remembered, and
 * the second must equal it; a match is written to the app gesture password database before
 * callback.onSuccess. Each outcome updates tipView at once and uses handler-posted runnables to
 * reset the drawline or change the tip one second later. State only moves forward: once
 * isFirstStep is false, every later pattern is compared with firstPattern.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;

/**
 * app锁的手势密码设置视图
 */
public class AppGestureEditView extends AppBasePasswordView {
    private String tag = "QRT";
    private BaseContentView contentView;
    private String firstPattern = null;
    private boolean isFirstStep = true;
    /**
     * Like the fields above, this is initialized after the base constructor's initView call. Code
     * in initView may therefore reach it only from callbacks that run later, such as the drawline
     * callback.
     */
    Handler handler = new Handler();

    public AppGestureEditView(Context context) {
        super(context);
    }

    public AppGestureEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppGestureEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        inflate(getContext(), R.layout.app_gesture_container_view, this);
        // findViews must come first, because setupDatabase styles tipView and setParentView below
        // needs containerView.
        findViews();
        setupDatabase();
        contentView = new AppGestureEditContentView(getContext(), false, "", new BaseDrawline.DrawlineCallBack() {
            @Override
            public void onPatternFinished(String psd) {
                if (isFirstStep) { // 第一步，要设置的密码
                    if (isValidPattern(psd)) {
                        firstPattern = psd;
                        tipView.setText(getResources().getString(R.string.gesture_record));
                        // Both run one second later: the drawline gets a 10 ms reset without error
                        // marking, and the tip asks for the pattern again.
                        handler.postDelayed(resetContentRunnable, 1000);
                        handler.postDelayed(drawAgainRunnable, 1000);
                        isFirstStep = false;
                    } else {
                        tipView.setText(getResources().getString(R.string.draw_gesture_warning));
                        // An invalid first pattern, such as "123" from three points, shows its
                        // lines in the error color for one second, then the tip returns to the
                        // initial prompt. isFirstStep stays true.
                        contentView.resetDrawline(1000, true);
                        handler.postDelayed(resetTipRunnable, 1000);
                    }
                } else {// 第二步，再次输入，校验输入密码的有效性
                    if (psd.equals(firstPattern)) {
                        tipView.setText(getResources().getString(R.string.your_gesture_code));
                        // 保存密码
                        boolean hasRecord = dbHelper.hasPassword(database);
                        if (hasRecord) {
                            dbHelper.updatePassword(database, firstPattern, "5");
                        } else {
                            dbHelper.insertPassword(database, firstPattern, "5");
                        }
                        // No reset is requested here, so the drawline stays disabled after
                        // ACTION_UP while the host finishes.
                        callback.onSuccess();
                    } else {
                        // A mismatch keeps isFirstStep false and firstPattern unchanged. A valid
                        // pattern gets the "draw again" flow and an invalid one gets the warning
                        // and the initial prompt; both report onFail.
                        if (isValidPattern(psd)) {
                            tipView.setText(getResources().getString(R.string.draw_again));
                            contentView.resetDrawline(1000, true);
                            handler.postDelayed(drawAgainRunnable, 1000);
                        } else {
                            tipView.setText(getResources().getString(R.string.draw_gesture_warning));
                            contentView.resetDrawline(1000, true);
                            handler.postDelayed(resetTipRunnable, 1000);
                        }
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onMatch() {
                callback.onSuccess();
                contentView.resetState();
            }

            @Override
            public void onMove() {
                tipView.setText(getResources().getString(R.string.release_hande_when_finish));
            }

            @Override
            public void onWrong() {
                callback.onFail();
            }

            @Override
            public void onDown() {
                tipView.setText(getResources().getString(R.string.release_hande_when_finish));
            }

            @Override
            public void onProgress(int count, int times) {
            }
        });
        contentView.setParentView(containerView);
    }

    Runnable resetTipRunnable = new Runnable() {
        @Override
        public void run() {
            tipView.setText(getResources().getString(R.string.set_gesture_pattern));
        }
    };

    Runnable resetContentRunnable = new Runnable() {
        @Override
        public void run() {
            contentView.resetDrawline(10, false);
        }
    };

    Runnable drawAgainRunnable = new Runnable() {
        @Override
        public void run() {
            tipView.setText(getResources().getString(R.string.drawguestureagain));
        }
    };

    Runnable drawAgainTipRunnable = new Runnable() {
        @Override
        public void run() {
            tipView.setText(getResources().getString(R.string.drawguestureagain));
        }
    };

    /**
     * 获取各个View对象
     */
    private void findViews() {
        tipView = (TextView) findViewById(R.id.tv_edit_texttip);
        containerView = (RelativeLayout) findViewById(R.id.rl_container_view);
    }

    private void setupDatabase() {
        // Shared singleton helper; the writable database is opened here once and kept in the base
        // class field.
        dbHelper = AppGestureSQLiteOpenHelper.getInstance(getContext());
        database = dbHelper.getWritableDatabase();

        tipView.setTextColor(getResources().getColor(R.color.text_back_70));
    }

    /**
     * verify if the input pattern is valid
     */
    private boolean isValidPattern(String psd) {
        // Ids are single digits, so the length equals the number of points: "1235" passes, while
        // "123", an empty string and null fail.
        if (TextUtils.isEmpty(psd) || psd.length() < 4) {
            return false;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
