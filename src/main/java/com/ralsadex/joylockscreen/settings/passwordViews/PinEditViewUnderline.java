/*
 * Runs the same two-pass PIN setup as the dot view, but each of four underline TextViews shows the
 * digit typed at its position. The first entry of four or more characters is kept in firstPassword
 * and the underlines are blanked a second later; later entries are compared with it. A match
 * stores the MD5 of the PIN plus a once-written time value through the shared PinSQLiteOpenHelper
 * and calls onSuccess; a valid mismatch calls onFail and, after one second, restores the prompt
 * and blanks the underlines.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.ad.remoteconfig.cloud.utils.SignUtil;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class PinEditViewUnderline extends BasePasswordView {

    public PasswordCallback passwordCallback;

    private Context context;

    private TextView tipView;
    private TextView underline1;
    private TextView underline2;
    private TextView underline3;
    private TextView underline4;
    List<TextView> underlineViews;
    private PinEditContentView contentView;

    private String logTag = "XDJ";

    private String firstPassword = null;
    private boolean drawingFirst = true;

    public PinEditViewUnderline(Context context) {
        super(context);
    }

    public PinEditViewUnderline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinEditViewUnderline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        this.context = context;
        inflate(this.context, R.layout.pin_edit_view_underline, this);
        findViews();
        initUnderlines();
        // Created with input disabled and an empty password, then attached to containerLayout
        // before bindBackspace reads its children.
        contentView = new PinEditContentView(this.context, false, "", new BaseDrawline.DrawlineCallBack() {
            @Override
            public void onDown() {

            }

            @Override
            public void onPatternFinished(String password) {
                if (drawingFirst) {
                    if (!isValidPin(password)) {
                        tipView.setText(getResources().getString(R.string.draw_pin_warning));
                    } else {
                        firstPassword = password;
                        tipView.setText(getResources().getString(R.string.drawdigital_again));
                        contentView.resetDelayed(1000);
                        // clearTextRunnable only blanks the underlines; the tip stays at
                        // drawdigital_again for the confirmation pass.
                        handler.postDelayed(clearTextRunnable, 1000);
                        drawingFirst = false;
                    }
                } else {
                    if (password.equals(firstPassword)) {
                        tipView.setText(getResources().getString(R.string.your_digital_code));
                        passwordHelper = PinSQLiteOpenHelper.getInstance(context);
                        database = passwordHelper.getWritableDatabase();
                        boolean isExist = passwordHelper.hasPassword(database);
                        // Set only while still 0, so later PIN changes hash with the same time
                        // value.
                        if (SpUtils.getInitialTime(context) == 0) {
                            SpUtils.setInitialTime(context, System.currentTimeMillis());
                        }
                        // For example PIN 1234 with a stored time of 5000 hashes "12345000".
                        String mPassward = firstPassword + SpUtils.getInitialTime(context);
                        if (isExist) {
                            passwordHelper.updatePassword(database, SignUtil.md5(mPassward), "5");
                        } else {
                            passwordHelper.insertPassword(database, SignUtil.md5(mPassward), "5");
                        }
                        contentView.resetDelayed(1000);
                        // passwordCallback is dereferenced without a check, so setPasswordCallback
                        // must be called before an entry can finish.
                        passwordCallback.onSuccess();
                    } else {
                        tipView.setText(getResources().getString(R.string.draw_again));
                        // An invalid-length mismatch only shows draw_again; onFail and the delayed
                        // clear happen only for entries of four or more characters.
                        if(isValidPin(password)) {
                            tipView.setText(getResources().getString(R.string.draw_again));
                            contentView.resetDelayed(1000);
                            handler.postDelayed(drawAgainRunnable, 1000);
                            passwordCallback.onFail();
                        }
                    }
                }

            }

            // Does nothing here, unlike the dot view, which resets the input on move.
            @Override
            public void onMove() {

            }

            @Override
            public void onWrong() {
                passwordCallback.onFail();
            }

            @Override
            public void onMatch() {

            }

            @Override
            public void onProgress(int pattern, int index) {
                    // index picks underline1 to underline4 in list order, so it must be 0 to 3;
                    // the underline shows the key's digit code as text.
                    underlineViews.get(index).setText(String.valueOf(pattern));
            }
        });
        contentView.setParentView(containerLayout);
        bindBackspace();
    }

    private void bindBackspace() {
        // The last child of the content view is its backspace key.
        View ivBackSpace = contentView.getChildAt(contentView.getChildCount() - 1);
        ivBackSpace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentView.isDrawEnable()) {
                    String curPwd = contentView.getPasswordSb();
                    Log.d(logTag, "onClick: mPinContentView.getPasswordSb()=" + curPwd);
                    // Blanks the last shown digit and shortens the buffer by one, for example
                    // "123" clears underline3 and leaves "12"; nothing happens on an empty buffer.
                    if (curPwd.length() > 0){
                        underlineViews.get(curPwd.length() - 1).setText("");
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

    private void clearUnderlineTexts() {
        for (TextView underlineView : underlineViews) {
            underlineView.setText("");
        }
    }

    private void findViews() {
        tipView = (TextView) findViewById(R.id.tv_edit_tip);
        underline1 = (TextView) findViewById(R.id.pin_1);
        underline2 = (TextView) findViewById(R.id.pin_2);
        underline3 = (TextView) findViewById(R.id.pin_3);
        underline4 = (TextView) findViewById(R.id.pin_4);
        containerLayout = (RelativeLayout) findViewById(R.id.rl_container_view);
    }

    private void initUnderlines() {
        if (underlineViews == null)
            underlineViews = new ArrayList<>();
        underlineViews.add(underline1);
        underlineViews.add(underline2);
        underlineViews.add(underline3);
        underlineViews.add(underline4);
    }

    /**
     * Bound to the thread that constructs the view; the runnables posted above run there after
     * their delay.
     */
    Handler handler = new Handler();

    Runnable clearTextRunnable = new Runnable() {
        @Override
        public void run() {
            clearUnderlineTexts();
        }
    };

    Runnable clearContentRunnable = new Runnable() {
        @Override
        public void run() {
            contentView.resetDelayed(0);
        }
    };

    /**
     * Restores the confirmation prompt and blanks the underlines one second after a wrong
     * confirmation.
     */
    Runnable drawAgainRunnable = new Runnable() {
        @Override
        public void run() {
            tipView.setText(getResources().getString(R.string.drawdigital_again));
            clearUnderlineTexts();
        }
    };

    private boolean isValidPin(String password) {
        // Requires at least four characters; null or empty fails, and the characters themselves
        // are not checked.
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
}
