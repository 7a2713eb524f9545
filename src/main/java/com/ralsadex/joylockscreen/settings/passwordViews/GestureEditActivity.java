/*
 * Hosts the pattern-setting screen by attaching a PasswordCallback to GestureEditViewDot. On
 * success it records the password type, then either leaves through BackRunnable after one second
 * or goes through handleAutoStart. sourceFlag, taken from the launching intent's action, decides
 * where BackRunnable navigates, and isDestroyed stops that delayed step once the activity has been
 * destroyed. savePattern reads the stored password on a worker thread and posts it on the event
 * bus.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.ralsadex.joylockscreen.BaseActivity;
import com.ralsadex.joylockscreen.LockScreenFacade;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.settings.activity.SettingsMainActivity;
import com.ralsadex.joylockscreen.settings.bean.AutoStartPasswordMsgData;
import com.ralsadex.joylockscreen.settings.bean.LockTypeChangedData;
import com.ralsadex.joylockscreen.settings.itemViews.TitleBackItemView;
import com.ralsadex.joylockscreen.tracker.ITrackerListener;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.utils.SystemUtils;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

public class GestureEditActivity extends BaseActivity implements ITrackerListener {

    private String tag = "XDJ";
    private GestureEditViewDot viewDot;
    private TitleBackItemView titleBar;
    /**
     * Created while the activity is constructed on the main thread, so the delayed runnables
     * posted to it run on the main thread.
     */
    Handler handler = new Handler();
    private String sourceFlag;
    /**
     * Set in onDestroy and cleared in onResume; BackRunnable checks it so a delayed post does
     * nothing after destruction.
     */
    private boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_edit);

        Intent intent = getIntent();
        sourceFlag = intent.getAction();

        findViews();
        registerListeners();
    }

    private void findViews() {
        viewDot = (GestureEditViewDot) findViewById(R.id.gesture_edit_view);
        titleBar = (TitleBackItemView) findViewById(R.id.title_back_item_view);
    }

    private void registerListeners() {
        viewDot.setPasswordCallback(new PasswordCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d(tag, "onSuccess: GestureEditActivity 密码设置成功");
                // Runs before afterPasswordSet, which calls savePattern a second time when a
                // password was already set.
                savePattern();
                SpUtils.setPasswordType(GestureEditActivity.this, 1);
                // isStartFromOther chooses between the normal return path and handleAutoStart. The
                // result of handleAutoStart is ignored, so when its feature check fails nothing
                // further happens here.
                if (!SpUtils.isStartFromOther()) {
                    afterPasswordSet();
                } else {
                    handleAutoStart();
                }
            }

            @Override
            public void onFail() {
                Log.d(tag, "onFail: GestureEditActivity 密码设置失败");
            }

            @Override
            public void onLocked() {
                Log.d(tag, "onLocked: GestureEditActivity");
            }

            @Override
            public void onUnLocked() {
                Log.d(tag, "onUnLocked: GestureEditActivity");
            }
        });
        titleBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 密码设置成功之后根据当前状态执行相应的操作
     */
    private void afterPasswordSet() {
        // Both branches go back after 1000 ms. Only a first-time setup also marks the password as
        // set and calls setEnableJoy.
        if (SpUtils.isSetted(this)) {
            savePattern();
            handler.postDelayed(new BackRunnable(), 1 * 1000);
        } else {
            handler.postDelayed(new BackRunnable(), 1 * 1000);
            SpUtils.setSetted(this, true);
            SpUtils.setEnableJoy(this, true);
        }
    }

    private void savePattern() {
        // Keeps the database open and query off the UI thread. The bus first receives
        // LockTypeChangedData.PATTERN, then a PatternPasswordData carrying the value read back
        // from the database.
        new Thread() {
            @Override
            public void run() {
                EventbusCenter.getInstance().post(LockTypeChangedData.PATTERN);
                PasswordSQLiteOpenHelper instance = GestureSQLiteOpenHelper.getInstance(GestureEditActivity.this);
                SQLiteDatabase writableDatabase = instance.getWritableDatabase();

                String curPassword = instance.queryPassword(writableDatabase);

                PatternPasswordData passwordData = new PatternPasswordData(curPassword);
                EventbusCenter.getInstance().post(passwordData);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDestroyed = false;
    }

    /**
     * Only when SystemUtils.isFeatureEnabled() is true does it post AutoStartPasswordMsgData(true)
     * and finish 200 ms later; the return value reports whether that happened.
     */
    public boolean handleAutoStart(){
        boolean isResumeCamera = false;
        if (SystemUtils.isFeatureEnabled()) {
            AutoStartPasswordMsgData autoStartMsgData = new AutoStartPasswordMsgData(true);
            EventbusCenter.getInstance().post(autoStartMsgData);
            isResumeCamera = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },200);
        }
        return isResumeCamera;
    }

    /**
     * 设置完成后延时返回
     */
    private class BackRunnable implements Runnable {

        @Override
        public void run() {
            // Skips navigation if the activity was destroyed during the one-second delay.
            if (isDestroyed) {
                return;
            }
            // A launch with action "fromGuide" opens the lock activity, reports the setup event
            // and finishes. Any other source starts SettingsMainActivity without finishing this
            // one.
            if ("fromGuide".equals(sourceFlag)) {
                LockScreenFacade.getInstance().startLockActivity(GestureEditActivity.this);
                StatisticsWrapper.getInstance().onEvent(null, ReportData.INITIAL_SETTING_SET_PASSWORD_SUCCESS);
                finish();
            } else {
                Intent backIntent = new Intent(GestureEditActivity.this, SettingsMainActivity.class);
                startActivity(backIntent);
            }
        }
    }
}
