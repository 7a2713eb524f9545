/*
 * Hosts the gesture-setting view and reacts to its results. A successful save schedules, one
 * second later, a GestureExitEvent on the event bus and the activity's finish. Failures and lock
 * changes are only logged, and the title bar's back button finishes without posting anything. The
 * finished flag stops the delayed step from running once the activity has been destroyed.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.ralsadex.joylockscreen.BaseActivity;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.settings.itemViews.TitleBackItemView;
import com.ralsadex.joylockscreen.tracker.ITrackerListener;
import com.ralsadex.joylockscreen.utils.LogUtils;

/**
 * 描述:应用锁手势密码设置界面
 */

public class AppGestureEditActivity extends BaseActivity implements ITrackerListener {
    private String tag = "QRT";
    private AppGestureEditView editView;
    private TitleBackItemView titleBack;
    Handler handler = new Handler();
    /**
     * True from onDestroy until the next onResume; BackRunnable checks it, so a destroyed activity
     * neither posts the exit event nor finishes again.
     */
    private boolean finished = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_gesture_edit);

        findViews();
        setupListeners();
    }

    /**
     * 获取View对象
     */
    private void findViews() {
        editView = (AppGestureEditView) findViewById(R.id.gesture_edit_view);
        titleBack = (TitleBackItemView) findViewById(R.id.title_back_item_view);
    }

    /**
     * view添加监听器
     */
    private void setupListeners() {
        // Set here, before any pattern can be completed, because AppGestureEditView calls the
        // callback without a null check.
        editView.setPasswordCallback(new PasswordCallback() {
            @Override
            public void onSuccess() {
                // 设置密码成功
                LogUtils.d(tag, "onSuccess: AppGestureEditActivity 密码设置成功");
                scheduleFinish();
            }

            @Override
            public void onFail() {
                // 设置密码失败
                Log.d(tag, "onFail: AppGestureEditActivity 密码设置失败");
            }

            @Override
            public void onLocked() {
                Log.d(tag, "onLocked: AppGestureEditActivity");
            }

            @Override
            public void onUnLocked() {
                Log.d(tag, "onUnLocked: AppGestureEditActivity");
            }
        });

        titleBack.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void scheduleFinish(){
        // The success tip set by the view stays visible for this second. Pausing doesn't cancel
        // the runnable; only onDestroy stops it from acting.
        handler.postDelayed(new BackRunnable(), 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finished = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        finished = false;
    }

    private class BackRunnable implements Runnable{

        @Override
        public void run() {
            if(!finished){
                EventbusCenter.getInstance().post(GestureExitEvent.create(true));
                AppGestureEditActivity.this.finish();
            }

        }
    }
}
