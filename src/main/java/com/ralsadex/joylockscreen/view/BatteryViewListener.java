/*
 * Text view that shows the battery level as white "N%" text with a level icon drawn to its right.
 * update reads the level and the charging flag from the info, picks one of eleven icon steps in a
 * charging or plain variant by tens of percent, and sets both icon and text.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.view.viewupdate.BatteryUpdaterInfo;
import com.ralsadex.joylockscreen.view.viewupdate.IViewUpdate;

public class BatteryViewListener extends TextView implements IViewUpdate<BatteryUpdaterInfo> {
    private IBatteryManaginChange batteryTextListener;

    public BatteryViewListener(Context context) {
        super(context);
        initView();
    }

    public BatteryViewListener(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setTextColor(getResources().getColor(android.R.color.white));
    }

    public void setIBatteryTextChangeListener(IBatteryManaginChange batteryChange) {
        this.batteryTextListener = batteryChange;
    }

    @Override
    public void update(BatteryUpdaterInfo info) {
        Drawable drawable = getResources().getDrawable(getBatteryIconRes(info.isCharging(), info.getLevel()));
        // setCompoundDrawables uses the drawable's own bounds, which start empty, so they are set
        // to the drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        setCompoundDrawables(null, null, drawable, null);
        // A level of 57 shows as "57%".
        setText(String.valueOf(info.getLevel()) + "%");
    }

    private int getBatteryIconRes(boolean charging, int level) {
        int value;
        // Integer division picks the bucket: 0 to 9 give 0, 57 gives 5, and -1 to -9 truncate to
        // 0. A level of 100 gives 10, which falls to the default 100 icons along with every other
        // bucket outside 0 to 9, such as 105 or -15.
        switch (level / 10) {
            case 0:
                value = charging ? R.drawable.battery_charging_0 : R.drawable.battery_0;
                break;
            case 1:
                value = charging ? R.drawable.battery_charging_10 : R.drawable.battery_10;
                break;
            case 2:
                value = charging ? R.drawable.battery_charging_20 : R.drawable.battery_20;
                break;
            case 3:
                value = charging ? R.drawable.battery_charging_30 : R.drawable.battery_30;
                break;
            case 4:
                value = charging ? R.drawable.battery_charging_40 : R.drawable.battery_40;
                break;
            case 5:
                value = charging ? R.drawable.battery_charging_50 : R.drawable.battery_50;
                break;
            case 6:
                value = charging ? R.drawable.battery_charging_60 : R.drawable.battery_60;
                break;
            case 7:
                value = charging ? R.drawable.battery_charging_70 : R.drawable.battery_70;
                break;
            case 8:
                value = charging ? R.drawable.battery_charging_80 : R.drawable.battery_80;
                break;
            case 9:
                value = charging ? R.drawable.battery_charging_90 : R.drawable.battery_90;
                break;
            default:
                value = charging ? R.drawable.battery_charging_100 : R.drawable.battery_100;
                break;
        }
        return value;
    }
}
