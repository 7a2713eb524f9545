/*
 * Background thread that posts LockTypeChangedData.PATTERN on the event bus, then reads the
 * password stored by GestureSQLiteOpenHelper (not the app gesture helper) and posts it as
 * PatternPasswordData. The activity field must be set before start.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.settings.bean.LockTypeChangedData;

/**
 * 后台线程：通知锁类型变更，并发送已保存的手势密码
 */
class SavePatternThread extends Thread{

    AppGestureEditActivity activity;
    @Override
    public void run() {
        EventbusCenter.getInstance().post(LockTypeChangedData.PATTERN);
        PasswordSQLiteOpenHelper helper = GestureSQLiteOpenHelper.getInstance(activity);
        String oldPattern = helper.queryPassword(helper.getWritableDatabase());
        PatternPasswordData patternPasswordData =
                new PatternPasswordData(oldPattern);
        EventbusCenter.getInstance().post(patternPasswordData);
    }
}
