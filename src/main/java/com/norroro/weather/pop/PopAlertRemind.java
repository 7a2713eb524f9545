package com.norroro.weather.pop;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norroro.weather.R;

/**
 * Asks to turn on the weather-alert notification ("setting_notification").
 */
public class PopAlertRemind extends BasePopupWindow {

    public PopAlertRemind(final Activity activity) {
        super(activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.pop_remind, null);
        ((TextView) root.findViewById(R.id.tv_remind_title)).setText(R.string.remind_alert_title);
        ((TextView) root.findViewById(R.id.tv_remind_content)).setText(R.string.remind_alert_content);
        root.findViewById(R.id.btn_remind_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putBoolean("setting_notification", true).apply();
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
