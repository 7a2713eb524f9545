/*
 * Popup with an hour wheel and a minute wheel for choosing a morning or an evening forecast time.
 * The constructor first reads the saved time for its type and binds the layout through
 * ButterKnife. It then fills the hour and minute lists, preselects the saved values, and hooks the
 * wheels so that h and m follow the selection. OK parses h and m and passes them to the
 * OnTimePickedListener; this class writes nothing back to SettingConfig.
 */
package com.norroro.weather.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.widget.WheelView;

import com.norroro.weather.R;
import com.norroro.weather.config.SettingConfig;
import com.norroro.weather.pop.BasePopupWindow;
import com.norroro.weather.util.CommonUtils;

import java.util.ArrayList;

public class TimePickerPop extends BasePopupWindow {

    @BindView(R.id.cancel)
    Button cancel;
    @BindView(R.id.ok)
    Button ok;
    @BindView(R.id.wv_h)
    WheelView wvH;
    @BindView(R.id.wv_m)
    WheelView wvM;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private OnTimePickedListener listener;
    private Context context;
    private Resources resources;
    private ArrayList<String> hours = new ArrayList<>();
    private ArrayList<String> minutes = new ArrayList<>();
    /**
     * Type 0 offers hours 06 to 10 and reads the morning key. Any other value offers 18 to 22 and
     * reads the evening key.
     */
    private int type = 0;   // 0 - 早上 ，1 - 晚上
    private String h = null;
    private String m = null;

    public TimePickerPop(Context context, int type) {
        super(context);
        setOutsideTouchable(false);

        this.context = context;
        this.resources = this.context.getResources();
        this.type = type;
        // The order matters. init binds the wheels before initWheelDatas uses them, and initData
        // fills the lists that initWheelDatas searches for h and m.
        loadSelectedTime();
        init();
        initData();
        initWheelDatas();
        initListeners();
    }

    void init() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.pop_time_picker, null);
        ButterKnife.bind(this, root);
        setContentView(root);
    }

    /**
     * Both lists hold zero-padded strings from CommonUtils.padTwoDigits. The loop bounds are
     * exclusive, so the morning list is 06 through 10 and minutes run 00 through 59.
     */
    private void initData() {
        hours.clear();
        minutes.clear();
        if (type == 0) {
            for (int i = 6; i < 11; i++) {
                hours.add(CommonUtils.padTwoDigits(i));
            }
        } else {
            for (int i = 18; i < 23; i++) {
                hours.add(CommonUtils.padTwoDigits(i));
            }
        }
        for (int i = 0; i < 60; i++) {
            minutes.add(CommonUtils.padTwoDigits(i));
        }
    }

    private void initWheel(WheelView view) {
        view.setDividerColor(resources.getColor(R.color.lite_text_black));
        view.setTextColor(Color.BLACK);
        view.setTextSize(16.0F);
        view.setTextColor(resources.getColor(
                R.color.lite_text_black),
                resources.getColor(R.color.dark_text_black));
        view.setOffset(2);
    }

    private void initWheelDatas() {
        // indexOf compares strings, so the saved hour and minute select their entries only if
        // CommonUtils.getHour and getMinute return the same two-digit form. A saved hour outside
        // the listed range gives index -1.
        wvH.setItems(hours, hours.indexOf(h));
        wvM.setItems(minutes, minutes.indexOf(m));
        initWheel(wvH);
        initWheel(wvM);
    }

    /**
     * When nothing is saved, the default 07:00 or 20:00 lies inside the matching hour range.
     */
    private void loadSelectedTime() {
        if (type == 0) {
            String time = SettingConfig.getInstance().getString(context, "key_settings_forcast_moningtime", "07:00");
            String hour = CommonUtils.getHour(time);
            String minute = CommonUtils.getMinute(time);
            h = hour;
            m = minute;
        } else {
            String time = SettingConfig.getInstance().getString(context, "key_settings_forcast_nighttime", "20:00");
            String hour = CommonUtils.getHour(time);
            String minute = CommonUtils.getMinute(time);
            h = hour;
            m = minute;
        }
    }

    private void initListeners() {
        wvH.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            // h and m change only through these listeners, so until a wheel moves they keep the
            // values from loadSelectedTime.
            @Override
            public void onSelected(int index) {
                h = hours.get(index);
            }
        });
        wvM.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                m = minutes.get(index);
            }
        });
    }

    @OnClick({R.id.cancel, R.id.ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            // The values are parsed to ints only when a listener is set. The popup is dismissed in
            // either case.
            case R.id.ok:
                if (listener != null) {
                    int hour = Integer.parseInt(h);
                    int minute = Integer.parseInt(m);
                    listener.onTimePicked(hour, minute);
                }
                dismiss();
                break;
        }
    }

    public void setOnTimePickedListener(OnTimePickedListener listener) {
        this.listener = listener;
    }

    public static interface OnTimePickedListener {
        void onTimePicked(int hour, int minute);
    }
}
