/*
 * Hosts the PIN check screen, whose PinVerifyViewEdit reports success through PasswordCallback.
 * The launching intent's action chooses the result: "settings" opens PasswordChooseActivity,
 * "switch" calls SpUtils.setEnableJoy with false and posts VerifyPasswordData(1), and the activity
 * finishes in every case. Leaving by back posts VerifyPasswordData(2) before finishing.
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
import com.ralsadex.joylockscreen.utils.SpUtils;

public class PinVerifyActivity extends BaseActivity{

    private PinVerifyViewEdit editView;
    private TitleBackItemView titleBackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_verify);

        findViews();
        bindListeners();
    }

    private void findViews() {
        editView = (PinVerifyViewEdit) findViewById(R.id.pin_edit_view);
        titleBackView = (TitleBackItemView) findViewById(R.id.title_back_item_view);
    }

    private void bindListeners() {
        // Read once and captured by both listeners; with a null or unknown action, success only
        // finishes the activity.
        final String action = getIntent().getAction();
        editView.setPasswordCallback(new PasswordCallback() {
            @Override
            public void onSuccess() {
                if ("settings".equals(action)) {
                    Intent intent = new Intent(PinVerifyActivity.this, PasswordChooseActivity.class);
                    startActivity(intent);
                } else if ("switch".equals(action)) {
                    // The flag is written before code 1 is posted, so a subscriber reading SpUtils
                    // on that event already sees false.
                    SpUtils.setEnableJoy(PinVerifyActivity.this, false);
                    VerifyPasswordData verifyPasswordData = new VerifyPasswordData(1);
                    EventbusCenter.getInstance().post(verifyPasswordData);

                }
                finish();
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onLocked() {

            }

            @Override
            public void onUnLocked() {

            }
        });


        titleBackView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only in "switch" mode does the title back button go through onBackPressed and
                // post the back event; other modes finish without posting.
                if ("switch".equals(action)) {
                    onBackPressed();

                } else {
                    finish();
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        editView.registerEventBus();
    }

    @Override
    public void onBackPressed() {
        // Code 2 is posted before finish on every system back press, whatever the action.
        postBackEvent();
        finish();
    }

    private void postBackEvent() {
        VerifyPasswordData verifyPasswordData = new VerifyPasswordData(2);
        EventbusCenter.getInstance().post(verifyPasswordData);
    }
}
