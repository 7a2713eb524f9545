package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Base of the views that set or check the lock-screen pattern or PIN.
 */
public abstract class BasePasswordView extends FrameLayout {
    public PasswordSQLiteOpenHelper passwordHelper;
    public SQLiteDatabase database;
    public TextView tipTextView;
    public RelativeLayout containerLayout;
    public PasswordCallback passwordCallback;

    public BasePasswordView(Context context) {
        super(context);
        // initView runs inside the superclass constructor, before a subclass's own field
        // initializers run.
        initView(context);
    }

    public BasePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BasePasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public abstract void initView(Context context);

    public void setPasswordCallback(PasswordCallback callback) {
        this.passwordCallback = callback;
    }

    /**
     * Forgets what has been entered so far.
     */
    public void clearPassword() {
    }

    /**
     * Puts the view back to its first state.
     */
    public void resetView() {
    }
}
