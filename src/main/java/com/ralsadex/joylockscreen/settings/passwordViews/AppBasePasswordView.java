/*
 * Abstract frame layout base for password-entry views. Each of its three constructors calls the
 * subclass's initView right after the framework constructor. There the subclass builds its layout,
 * fills tipView, containerView, dbHelper and database, and later reports results through callback,
 * which the host sets with setPasswordCallback.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class AppBasePasswordView extends FrameLayout{
    public AppPasswordSQLiteOpenHelper dbHelper;
    public SQLiteDatabase database;
    public TextView tipView;
    public RelativeLayout containerView;
    public PasswordCallback callback;

    public AppBasePasswordView(Context context) {
        super(context);
        // This runs before the subclass's own field initializers, so initView must not rely on
        // those fields. Any value it stores in a subclass field that has an initializer is
        // overwritten afterwards.
        initView(context);
    }

    public AppBasePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AppBasePasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 子类实现
     * @param context
     */
    public  abstract  void initView(Context context);

    /**
     * 设置密码回调函数
     * @param callback
     */
    public void setPasswordCallback(PasswordCallback callback) {
        this.callback = callback;
    }
}
