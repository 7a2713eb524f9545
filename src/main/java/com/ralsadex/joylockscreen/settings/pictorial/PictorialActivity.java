package com.ralsadex.joylockscreen.settings.pictorial;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.ralsadex.joylockscreen.BaseActivity;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.JSONParserUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.wallpaper.bean.PictoriaSource;
import com.ralsadex.joylockscreen.wallpaper.sdk.PictorialSdkFacede;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictorial settings: pictorial on/off, auto switching, switch interval, downloads over mobile data
 * and the subscribed sources. Started with action "pictorial_setting" (wallpaper settings) or
 * "from_lock_map" (lock map).
 */
public class PictorialActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final int[] INTERVAL_IDS = {R.id.interval_manual, R.id.interval_15, R.id.interval_60, R.id.interval_180};

    private List<SubscribeBean> subscribeBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictorial);
        LogUtils.debug("PictorialActivity", "action=" + getIntent().getAction());
        bindSwitch(R.id.pictorial_switch, !SpUtils.isPictorialStop());
        bindSwitch(R.id.auto_play_switch, SpUtils.isPictorialPlay());
        bindSwitch(R.id.network_data_switch, SpUtils.isNetworkDataSwitch());

        RadioGroup intervalGroup = (RadioGroup) findViewById(R.id.interval_group);
        intervalGroup.check(INTERVAL_IDS[Math.max(0, Math.min(3, SpUtils.getPicChangeInterval()))]);
        intervalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < INTERVAL_IDS.length; i++) {
                    if (INTERVAL_IDS[i] == checkedId) {
                        SpUtils.setPicChangeInterval(i);
                    }
                }
            }
        });

        subscribeBeans = loadSubscribeBeans();
        LinearLayout container = (LinearLayout) findViewById(R.id.subscribe_container);
        for (final SubscribeBean bean : subscribeBeans) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(bean.getName());
            checkBox.setChecked(bean.isSubscribed());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    bean.setSubscribed(isChecked);
                    PictorialSdkFacede.subscribeSource(bean.getId(), isChecked ? 1 : 0);
                    SpUtils.setSubscribeSource(JSONParserUtil.toJson(subscribeBeans));
                    SpUtils.setFirstSubscribe(false);
                }
            });
            container.addView(checkBox);
        }
    }

    private void bindSwitch(int id, boolean checked) {
        CompoundButton button = (CompoundButton) findViewById(id);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(this);
    }

    /**
     * The stored list when there is one, else the SDK's sources; an unset state counts as
     * subscribed.
     */
    private List<SubscribeBean> loadSubscribeBeans() {
        String stored = SpUtils.getSubscribeSource();
        if (!TextUtils.isEmpty(stored)) {
            List<SubscribeBean> list = JSONParserUtil.fromJsonList(stored, SubscribeBean.class);
            if (list != null) {
                return list;
            }
        }
        List<SubscribeBean> list = new ArrayList<>(6);
        for (PictoriaSource source : PictorialSdkFacede.getSources()) {
            list.add(new SubscribeBean(source.id, source.name, !"0".equals(source.subscribe)));
        }
        return list;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.pictorial_switch:
                SpUtils.setPictorialStop(!isChecked);
                // Off also stops the switching, on plays again (AppUtil.resetPictorialState).
                ((CompoundButton) findViewById(R.id.auto_play_switch)).setChecked(isChecked);
                break;
            case R.id.auto_play_switch:
                SpUtils.setPictorialPlay(isChecked);
                break;
            case R.id.network_data_switch:
                SpUtils.setNetworkDataSwitch(isChecked);
                // 2 lets the SDK download on any network, 1 on Wi-Fi only.
                PictorialSdkFacede.setUpdateFlag(isChecked ? 2 : 1);
                break;
        }
    }
}
