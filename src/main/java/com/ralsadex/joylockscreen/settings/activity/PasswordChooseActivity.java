package com.ralsadex.joylockscreen.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralsadex.joylockscreen.BaseActivity;
import com.ralsadex.joylockscreen.LockScreenFacade;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.settings.bean.LockTypeChangedData;
import com.ralsadex.joylockscreen.settings.itemViews.NextClickListener;
import com.ralsadex.joylockscreen.settings.itemViews.RightArrowItemView;
import com.ralsadex.joylockscreen.settings.itemViews.TitleBackItemView;
import com.ralsadex.joylockscreen.settings.passwordViews.GestureEditActivity;
import com.ralsadex.joylockscreen.settings.passwordViews.PinEditActivity;
import com.ralsadex.joylockscreen.utils.SpUtils;

/**
 * Choice of the lock-screen password: none, pattern or PIN. The current type is checked. Before
 * the first setup (the guide flow) the setters are opened with the action "fromGuide".
 */
public class PasswordChooseActivity extends BaseActivity {

    private RightArrowItemView noneItem;
    private RightArrowItemView patternItem;
    private RightArrowItemView pinItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_choose);
        noneItem = (RightArrowItemView) findViewById(R.id.none_item);
        patternItem = (RightArrowItemView) findViewById(R.id.pattern_item);
        pinItem = (RightArrowItemView) findViewById(R.id.pin_item);
        ((TitleBackItemView) findViewById(R.id.title_back_item_view)).setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noneItem.setOnNextClickListener(new NextClickListener() {
            @Override
            public void onNext(View view) {
                chooseNone();
            }
        });
        patternItem.setOnNextClickListener(new NextClickListener() {
            @Override
            public void onNext(View view) {
                openSetter(GestureEditActivity.class);
            }
        });
        pinItem.setOnNextClickListener(new NextClickListener() {
            @Override
            public void onNext(View view) {
                openSetter(PinEditActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        noneItem.resetIcon();
        patternItem.resetIcon();
        pinItem.resetIcon();
        int type = SpUtils.getPasswordType(this);
        if (type == 1) {
            patternItem.setIconSelected();
        } else if (type == 2) {
            pinItem.setIconSelected();
        } else {
            noneItem.setIconSelected();
        }
    }

    private void chooseNone() {
        SpUtils.setPasswordType(this, 0);
        EventbusCenter.getInstance().post(LockTypeChangedData.NONE);
        if (!SpUtils.isSetted(this)) {
            SpUtils.setSetted(this, true);
            SpUtils.setEnableJoy(this, true);
            LockScreenFacade.getInstance().startLockActivity(this);
        }
        finish();
    }

    private void openSetter(Class<?> setter) {
        Intent intent = new Intent(this, setter);
        if (!SpUtils.isSetted(this)) {
            intent.setAction("fromGuide");
        }
        startActivity(intent);
        finish();
    }
}
