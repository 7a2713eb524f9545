/*
 * Fills a notification row from a LockNotification: app icon, relative time, and either an
 * app-level summary or the notification's own title and text. onFinishInflate must run before
 * setInformation, because the child views are looked up there. formatTime is static and is also
 * used by the shield layout.
 */
package com.ralsadex.joylockscreen.notification.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.notification.LockNotification;
import com.ralsadex.joylockscreen.notification.NotificationInfo;
import com.ralsadex.joylockscreen.utils.LogUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class LockNotificationCustomizeLayout extends LinearLayout {

    private ImageView appIcon;
    private TextView timeText;
    private TextView titleText;
    private TextView contentText;

    public LockNotificationCustomizeLayout(Context context) {
        super(context);
    }

    public LockNotificationCustomizeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LockNotificationCustomizeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public LockNotificationCustomizeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Finds children by id once the XML is inflated; an id the layout lacks leaves its field null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleText = (TextView) this.findViewById(R.id.lock_notification_title_text);
        contentText = (TextView) this.findViewById(R.id.lock_notification_content_text);
        appIcon = (ImageView) this.findViewById(R.id.lock_notification_app_icon);
        timeText = (TextView) this.findViewById(R.id.lock_notification_time);
    }

    /**
     * Foreground entries show the app name and a count message (new_message for a count of 0 or 1,
     * many_message with the count otherwise); other entries show the notification's title and
     * content.
     */
    public void setInformation(LockNotification info){
        NotificationInfo notification = info.getNotification();


        appIcon.setImageDrawable(notification.appIcon);
        // postTime is used when positive, otherwise creationTime.
        timeText.setText(formatTime(getContext(), (notification.postTime>0)?notification.postTime:notification.creationTime));

        if(info.getForeground()){
            titleText.setText(notification.appName);
            int count = info.getCount();
            if(count <= 1){
                contentText.setText(getContext().getString(R.string.new_message));
            }else{
                contentText.setText(getContext().getString(R.string.many_message,count));
            }

        }else {
            titleText.setText(notification.title);
            contentText.setText(notification.content);
        }
    }

    /**
     * Turns the age of postTime into a short label by falling through bucket sizes, largest first.
     * Examples: 45 s gives notification_now; 90 min gives 1h; 36 h gives 1 plus notification_day;
     * 48 h gives 2 plus notification_days; 30 days or more gives the default locale's short date.
     * A postTime in the future makes interval negative and also yields notification_now.
     */
    public static String formatTime(Context context,long postTime) {
        long interval = System.currentTimeMillis() - postTime;
        String time;

        LogUtils.warn("notificationTime","timeInterval: "+interval);
        if( interval >= 24*3600*1000){//大于1天
            int day = (int)(interval/(24*3600*1000));
            if(day >= 30){
                Date date=new Date(postTime);
                DateFormat shortDate = DateFormat.getDateInstance(DateFormat.SHORT);
                time = shortDate.format(date);
            }else if(day > 1){
                time = String.format(Locale.getDefault(), "%d%s", day,context.getResources().getString(R.string.notification_days));
            }else{
                time = String.format(Locale.getDefault(), "%d%s", day,context.getResources().getString(R.string.notification_day));
            }
        }
        else if(interval >= 60*60*1000){//大于1小时
            int hour = (int)(interval/(60*60*1000));
            time = String.format(Locale.getDefault(),"%dh", hour);
        }
        else if(interval >= 60*1000){//大于1分钟
            int minute = (int)(interval/(60*1000));
            time = String.format(Locale.getDefault(),"%dmin", minute);
        }else{
            time = context.getResources().getString(R.string.notification_now);
        }

        return time;
    }


}
