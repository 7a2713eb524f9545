package com.norroro.weather.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norroro.weather.Helper.ForcastHelper;
import com.norroro.weather.R;
import com.norroro.weather.config.SettingConfig;

/**
 * Asks to turn on the morning and evening forecast (the master switch), then schedules it.
 */
public class PopForcastRemind extends BasePopupWindow {

    public PopForcastRemind(final Activity activity) {
        super(activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.pop_remind, null);
        ((TextView) root.findViewById(R.id.tv_remind_title)).setText(R.string.remind_forcast_title);
        ((TextView) root.findViewById(R.id.tv_remind_content)).setText(R.string.remind_forcast_content);
        root.findViewById(R.id.btn_remind_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingConfig.getInstance().saveBoolean(activity, "key_switch_settings_forcast_master", true);
                ForcastHelper.getInstance().scheduleAlarms(activity);
                dismiss();
            }
        });
        root.findViewById(R.id.btn_remind_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
    }
}
