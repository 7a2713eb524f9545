package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ralsadex.joylockscreen.BaseActivity;
import com.ralsadex.joylockscreen.LockScreenFacade;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.settings.activity.SettingsMainActivity;
import com.ralsadex.joylockscreen.settings.bean.AutoStartPasswordMsgData;
import com.ralsadex.joylockscreen.settings.bean.LockTypeChangedData;
import com.ralsadex.joylockscreen.settings.itemViews.TitleBackItemView;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.utils.SystemUtils;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

/**
 * Sets the lock-screen PIN with {@link PinEditViewDot}: enter four digits twice. The view stores
 * the hash; this screen then makes the PIN the password type (2) and hands the new hash to the
 * lock screen. The action "fromGuide" ends the first setup on the lock screen.
 */
public class PinEditActivity extends BaseActivity {

    private Handler handler = new Handler();
    private String sourceFlag;
    private boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_edit);
        sourceFlag = getIntent().getAction();

        PinEditViewDot editView = (PinEditViewDot) findViewById(R.id.pin_edit_view);
        editView.setPasswordCallback(new PasswordCallback() {
            @Override
            public void onSuccess() {
                savePin();
                SpUtils.setPasswordType(PinEditActivity.this, 2);
                if (!SpUtils.isStartFromOther()) {
                    afterPasswordSet();
                } else if (SystemUtils.isFeatureEnabled()) {
                    EventbusCenter.getInstance().post(new AutoStartPasswordMsgData(true));
                    finish();
                }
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
        ((TitleBackItemView) findViewById(R.id.title_back_item_view)).setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void afterPasswordSet() {
        if (!SpUtils.isSetted(this)) {
            SpUtils.setSetted(this, true);
            SpUtils.setEnableJoy(this, true);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    return;
                }
                if ("fromGuide".equals(sourceFlag)) {
                    LockScreenFacade.getInstance().startLockActivity(PinEditActivity.this);
                    StatisticsWrapper.getInstance().onEvent(null, ReportData.INITIAL_SETTING_SET_PASSWORD_SUCCESS);
                } else {
                    startActivity(new Intent(PinEditActivity.this, SettingsMainActivity.class));
                }
                finish();
            }
        }, 1000);
    }

    private void savePin() {
        EventbusCenter.getInstance().post(LockTypeChangedData.PIN);
        PasswordSQLiteOpenHelper helper = PinSQLiteOpenHelper.getInstance(this);
        SQLiteDatabase database = helper.getWritableDatabase();
        EventbusCenter.getInstance().post(new PinPasswordData(helper.queryPassword(database)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }
}
