package com.ralsadex.joylockscreen.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralsadex.joylockscreen.BaseActivity;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.notification.setting.NotificationSettingActivity;
import com.ralsadex.joylockscreen.settings.bean.VerifyPasswordData;
import com.ralsadex.joylockscreen.settings.itemViews.EnableJoySwitchItemView;
import com.ralsadex.joylockscreen.settings.itemViews.IPermissionSwitchItem;
import com.ralsadex.joylockscreen.settings.itemViews.NextClickListener;
import com.ralsadex.joylockscreen.settings.itemViews.PermissionItemView;
import com.ralsadex.joylockscreen.settings.itemViews.PermissionStateListener;
import com.ralsadex.joylockscreen.settings.itemViews.RightArrowItemView;
import com.ralsadex.joylockscreen.settings.itemViews.TitleBackItemView;
import com.ralsadex.joylockscreen.settings.passwordViews.GestureVerifyActivity;
import com.ralsadex.joylockscreen.settings.passwordViews.PinVerifyActivity;
import com.ralsadex.joylockscreen.settings.wallpaper.WallpaperActivity;
import com.ralsadex.joylockscreen.utils.SpUtils;

/**
 * Lock-screen settings: the lock switch, the password, the wallpaper, the notifications and the
 * permissions still missing (a granted permission's row is hidden).
 */
public class SettingsMainActivity extends BaseActivity implements Subscriber<VerifyPasswordData> {

    private EnableJoySwitchItemView enableJoyItem;
    private PermissionItemView[] permissionItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_main);
        enableJoyItem = (EnableJoySwitchItemView) findViewById(R.id.enable_joy_item);
        ((TitleBackItemView) findViewById(R.id.title_back_item_view)).setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((RightArrowItemView) findViewById(R.id.password_item)).setOnNextClickListener(new NextClickListener() {
            @Override
            public void onNext(View view) {
                openPasswordSetting();
            }
        });
        ((RightArrowItemView) findViewById(R.id.wallpaper_item)).setOnNextClickListener(new NextClickListener() {
            @Override
            public void onNext(View view) {
                startActivity(new Intent(SettingsMainActivity.this, WallpaperActivity.class));
            }
        });
        ((RightArrowItemView) findViewById(R.id.notification_item)).setOnNextClickListener(new NextClickListener() {
            @Override
            public void onNext(View view) {
                startActivity(new Intent(SettingsMainActivity.this, NotificationSettingActivity.class));
            }
        });
        permissionItems = new PermissionItemView[]{
                (PermissionItemView) findViewById(R.id.notification_permission_item),
                (PermissionItemView) findViewById(R.id.screen_lock_permission_item),
                (PermissionItemView) findViewById(R.id.overlay_permission_item)};
        for (PermissionItemView item : permissionItems) {
            item.setOnStateListener(new PermissionStateListener() {
                @Override
                public void onHide(IPermissionSwitchItem hidden) {
                }
            });
        }
        EventbusCenter.getInstance().register(VerifyPasswordData.class, this);
    }

    /**
     * With a password set, the old one is checked first (action "settings"), then the choice opens.
     */
    private void openPasswordSetting() {
        int type = SpUtils.getPasswordType(this);
        Intent intent;
        if (type == 1) {
            intent = new Intent(this, GestureVerifyActivity.class);
            intent.setAction("settings");
        } else if (type == 2) {
            intent = new Intent(this, PinVerifyActivity.class);
            intent.setAction("settings");
        } else {
            intent = new Intent(this, PasswordChooseActivity.class);
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableJoyItem.applyAttributes();
        refreshPermissions();
    }

    private void refreshPermissions() {
        for (PermissionItemView item : permissionItems) {
            if (item.isGranted()) {
                item.hide();
            } else {
                item.show2();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102) {
            refreshPermissions();
        }
    }

    /**
     * The lock switch asked for the password: verified (1) leaves it off, cancelled (2) puts it
     * back on.
     */
    @Override
    public void onEvent(VerifyPasswordData event) {
        enableJoyItem.applyAttributes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventbusCenter.getInstance().unregister(VerifyPasswordData.class, this);
    }
}
