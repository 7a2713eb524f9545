/*
 * Asks for the gesture pattern before a protected action and acts on the intent's action string
 * once the pattern matches. With settings it opens the password chooser. With switch it turns the
 * feature off in preferences and posts a verify result of 1 on the event bus. Leaving through back
 * posts a result of 2 instead, and the view's bus subscription is dropped when the activity is
 * destroyed.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralsadex.joylockscreen.BaseActivity;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.settings.activity.PasswordChooseActivity;
import com.ralsadex.joylockscreen.settings.bean.VerifyPasswordData;
import com.ralsadex.joylockscreen.settings.itemViews.TitleBackItemView;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;

public class GestureVerifyActivity extends BaseActivity {
    private TitleBackItemView titleBar;
    private String tag = "QVN";
    private GestureVerifyViewEdit verifyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_verify);
        initViews();
        initListeners();
    }

    private void initViews() {
        verifyView = (GestureVerifyViewEdit) findViewById(R.id.gesture_verify_view);
        titleBar = (TitleBackItemView) findViewById(R.id.title_back_item_view);
    }

    private void initListeners() {
        // Read once and captured by both listeners; on success, any action other than settings or
        // switch just closes the screen.
        final String action = getIntent().getAction();
        verifyView.setPasswordCallback(new PasswordCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d(tag, "onSuccess: GestureVerifyActivity");
                if("settings".equals(action)) {
                    Intent intent = new Intent(GestureVerifyActivity.this, PasswordChooseActivity.class);
                    startActivity(intent);
                }else if ("switch".equals(action)){
                    SpUtils.setEnableJoy(GestureVerifyActivity.this, false);
                    VerifyPasswordData data = new VerifyPasswordData(1);
                    EventbusCenter.getInstance().post(data);
                }
                // Runs for every action, so a match always closes this screen, including right
                // after the chooser is opened.
                finish();
            }

            @Override
            public void onFail() {
                LogUtils.d(tag, "onFail: GestureVerifyActivity");
            }

            @Override
            public void onLocked() {
                LogUtils.d(tag, "onLocked: GestureVerifyActivity");
            }

            @Override
            public void onUnLocked() {
                LogUtils.d(tag, "onUnLocked: GestureVerifyActivity");
            }
        });
        titleBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the switch flow goes through onBackPressed, so only that flow posts the
                // back result; other flows close without posting anything.
                if("switch".equals(action)){
                    onBackPressed();
                }else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration the view makes when it is built, so pattern updates stop
        // reaching this view once the screen is gone.
        verifyView.unregisterSubscriber();
    }

    @Override
    public void onBackPressed() {
        postBackEvent();
        finish();
    }

    private void postBackEvent() {
        VerifyPasswordData data = new VerifyPasswordData(2);
        EventbusCenter.getInstance().post(data);
    }
}
