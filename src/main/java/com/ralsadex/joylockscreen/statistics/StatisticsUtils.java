/*
 * Times the span between markStart and reportInterval and reports it as a keyguard interval event,
 * tagged with the current password type name. Both calls do nothing while the joy setting is off.
 * A static started flag makes repeated markStart calls keep the first start time. It also makes
 * reportInterval report only once per start, reusing one shared params map whose entry is
 * overwritten each time.
 */
package com.ralsadex.joylockscreen.statistics;

import android.content.Context;

import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.util.HashMap;

public class StatisticsUtils {

    private static boolean started = false;
    private static HashMap<String, String> params = new HashMap<String, String>();
    private static long startTime = 0L;

    public static void markStart(Context context) {
        if (!SpUtils.isEnableJoy(context)) {
            return;
        }
        if (started) {
            return;
        }
        started = true;
        startTime = System.currentTimeMillis();
    }

    public static void reportInterval(Context context) {
        if (!SpUtils.isEnableJoy(context)) {
            return;
        }
        if (!started) {
            return;
        }
        started = false;
        params.put("PasswordType", SpUtils.getPasswordTypeName(context));
        // elapsed seconds rounded up to the next multiple of 5
        int intervalTime = (int) ((System.currentTimeMillis() - startTime) / 1000 / 5 + 1) * 5;
        StatisticsWrapper.getInstance().onEvent(null, ReportData.EVENT_KEYGUARD_INTERVAL,
                params, intervalTime);
    }
}
