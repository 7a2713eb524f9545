/*
 * Shows the time with TextClock widgets and, when the XML attribute hasDate is true, a localized
 * date and weekday. update ignores its argument: it applies the clock formats and either refreshes
 * the date texts and sizes or hides them. updateDate keeps a key of the day plus the locale, so
 * the texts are rebuilt only when either changes. Only the attribute constructor inflates content
 * and reads hasDate. onChange moves and fades the view while scrolling.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.FloatRange;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.utils.AndroidUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.view.viewchange.IIViewChange;
import com.ralsadex.joylockscreen.view.viewupdate.IViewUpdate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeDateView extends RelativeLayout implements Subscriber<ScreenOnMsg>, IIViewChange, IViewUpdate<Object> {
    // 需要在xml里面设置 hasDate 属性
    private boolean hasDate;

    /**
     * hour_minute: 显示时分
     * <p>
     * am_pm: 上午或下午
     * <p>
     * date: 显示年月日, 在 updateDate() 中设置
     * <p>
     * week: 显示周, 在 updateDate() 中设置
     */
    private TextClock hourMinuteClock;
    private TextClock amPmClock;
    private RelativeLayout weekDateLayout;
    private TextView weekView;
    private TextView dateView;
    private TextView batteryView;
    private String weekText;
    /**
     * 显示日期格式日
     */
    private String dateText;
    /**
     * Key of the last rendered date: yyyy/MM/dd followed by Locale.toString(), such as "en_US". It
     * is null until the first updateDate.
     */
    private String lastDate;

    /**
     * Read only in onEvent without a null check, so setBatteryState must be called before a
     * "date_to_battery" event arrives.
     */
    private IBatteryState batteryState;

    public TimeDateView(Context context) {
        super(context);
    }

    /**
     * 先于 onFinishInflate 被调用
     */
    public TimeDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating here makes the children exist before onFinishInflate looks them up. The
        // one-argument constructor does not inflate.
        inflate(context, R.layout.time_date_content, this);
        // 居中对齐
        setGravity(Gravity.CENTER_HORIZONTAL);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TimeDateProperty);
        // Without the attribute, hasDate defaults to false and update hides the date and week.
        hasDate = ta.getBoolean(R.styleable.TimeDateProperty_hasDate, false);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hourMinuteClock = (TextClock) findViewById(R.id.hour_minute);
        amPmClock = (TextClock) findViewById(R.id.am_pm);

        dateView = (TextView) findViewById(R.id.date);
        weekView = (TextView) findViewById(R.id.week);
        batteryView = (TextView) findViewById(R.id.battery);
        weekDateLayout = (RelativeLayout) findViewById(R.id.week_date);

        LogUtils.debug(" id = " + getId() + "view" + this + "\nhasDate = " + hasDate);
    }

    @Override
    public void update(Object data) {
        // The clock formats are applied again on every update.
        applyTimeFormat();
        // 只有 hasDate 时才显示年月日周, 否则隐藏
        if (hasDate) {
            updateDate();
            // Text sizes are read from dimension resources in pixels on each update.
            hourMinuteClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.time_size));
            amPmClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.date_size));
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.date_size));
            weekView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.date_size));
        } else {
            // Only the date and week texts are hidden. weekDateLayout and batteryView are left as
            // they are.
            dateView.setVisibility(GONE);
            weekView.setVisibility(GONE);
        }
    }

    /**
     * 设置 12/24 小时制的时分格式
     */
    private void applyTimeFormat() {
        // TextClock chooses between the two formats by the system 12/24-hour setting. "h:mm" shows
        // 9:05 and "HH:mm" shows 09:05.
        hourMinuteClock.setFormat12Hour("h:mm");
        hourMinuteClock.setFormat24Hour("HH:mm");
    }

    /**
     * 日期或系统语言改变时 (与 lastDate 不同), 才更新显示
     * <p>
     * 显示日期 : DateFormat.getMediumDateFormat(getContext())
     * <p>
     * 显示周几 ：DateFormat.format("E", date)
     */
    private void updateDate() {
        Date date = new Date(System.currentTimeMillis());
        // The locale is part of the key, so a language change redraws the texts even on the same
        // day. The null initial lastDate never matches, so the first call always fills them.
        String newDate = (new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())).format(date) + Locale.getDefault().toString();
        if (TextUtils.isEmpty(newDate) || newDate.equalsIgnoreCase(lastDate)) {
            return;
        }
        lastDate = newDate;
        // The medium date format follows the user's locale, and "E" gives the abbreviated weekday
        // name.
        dateText = DateFormat.getMediumDateFormat(getContext()).format(date);
        weekText = DateFormat.format("E", date).toString();
        dateView.setText(dateText);
        weekView.setText(weekText);
    }

    @Override
    public void onChange(@FloatRange float progress) {
        // setY places the view relative to its parent's top edge, not its laid-out position. At
        // progress 0 it therefore sits at the parent's top.
        setY(-progress * AndroidUtil.getScreenHeight());// move animation
        // the view itself alpha 1 -> 0 progress 0 -> 0.5
        float offset = progress * 2;
        float alpha = 1 - offset;
        setAlpha(alpha > 0 ? alpha : 0);
    }

    /**
     * Stores the state used by onEvent.
     */
    public void setBatteryState(IBatteryState state) {
        this.batteryState = state;
    }

    @Override
    public void onEvent(ScreenOnMsg event) {
        if ("date_to_battery".equals(event.getMessage())) {
            if (IBatteryState.BatteryStatus.BATTERY_STATUS_CHARGING != batteryState.getBatteryStatus()
                    && IBatteryState.BatteryStatus.BATTERY_STATUS_FULL == batteryState.getBatteryStatus()) {

            }
        }
    }
}
